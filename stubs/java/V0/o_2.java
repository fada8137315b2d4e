// Stand-in for the Play services task listener queue (not served under this name).
package V0;

import java.util.ArrayDeque;

/** Listeners waiting for a task; each runs once, after the task is complete. */
public final class o_2 {
    private final ArrayDeque<d_2> queue = new ArrayDeque<>();

    public synchronized void d(d_2 listener) {
        queue.add(listener);
    }

    void flush(q_2 task) {
        for (;;) {
            d_2 listener;
            synchronized (this) {
                listener = queue.poll();
            }
            if (listener == null) return;
            listener.a(task);
        }
    }
}
