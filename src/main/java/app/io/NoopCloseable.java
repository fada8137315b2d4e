package app.io;

import java.io.Closeable;

/**
 * Closeable whose close() does nothing, with a single shared instance.
 */
public final class NoopCloseable implements Closeable, AutoCloseable {

    /**
     * Holds no state, so this one instance can be shared by every caller.
     */
    public static final NoopCloseable INSTANCE = new NoopCloseable();

    @Override
    public final void close() {
    }
}
