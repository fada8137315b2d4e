package app.thread;

import tasks.WrappedRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Creates {@link Thread}s that all carry the same given name, wrapping each task. */
public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Group, daemon flag and priority still come from the default factory.
        var thread = defaultFactory.newThread(new WrappedRunnable(r, 2));
        // Overwrites the default numbered name, so every thread from this factory shares one name.
        thread.setName(namePrefix);
        return thread;
    }
}
