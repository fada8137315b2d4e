/*
 * Runnable that lowers the current thread to background priority and then runs the wrapped task on
 * that thread.
 */
package tasks;

import android.os.Process;

/**
 * Runs a task on the current thread after lowering the thread's priority.
 */
public final class WrappedRunnable implements Runnable {

    public final Runnable task;
    public final int mode; // 2 = background priority

    public WrappedRunnable(Runnable task0, int mode0) {
        this.task = task0;
        this.mode = mode0;
    }

    @Override
    public final void run() {
        // Nothing restores the old priority, so the thread stays at background priority after task
        // returns, including for later work on a pooled thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
