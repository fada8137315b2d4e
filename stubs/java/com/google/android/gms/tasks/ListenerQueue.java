// Stand-in for the Play services task listener queue (internal to play-services-tasks).
package com.google.android.gms.tasks;

import java.util.ArrayDeque;

/** Listeners waiting for a task; each runs once, after the task is complete. */
public final class ListenerQueue {
    private final ArrayDeque<OnCompleteListener> queue = new ArrayDeque<>();

    public synchronized void add(OnCompleteListener listener) {
        queue.add(listener);
    }

    void flush(Task task) {
        for (;;) {
            OnCompleteListener listener;
            synchronized (this) {
                listener = queue.poll();
            }
            if (listener == null) return;
            listener.onComplete(task);
        }
    }
}
