// Stand-in for the Play services Task: a result or a failure, set once, and listeners that run
// when it is there. The served play-services-tasks keeps the task's constructor and listener queue
// internal, and the app builds and drives tasks through them, so this stand-in stays.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task {
    public final ListenerQueue listeners = new ListenerQueue();
    private boolean complete;
    private Object result;
    private Exception failure;

    /** Done and successful. */
    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    /**
     * Returns the stored result even before completion or after a failure, giving null then; Play
     * services' getResult throws IllegalStateException before completion and
     * RuntimeExecutionException after a failure.
     */
    public synchronized Object getResult() {
        return result;
    }

    synchronized Exception getException() {
        return failure;
    }

    /** On success, the result goes to the listener on the executor. */
    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        listeners.add(t -> {
            if (t.isSuccessful()) executor.execute(() -> listener.onSuccess(t.getResult()));
        });
        runListeners();
        return this;
    }

    /** On completion, the listener runs on the main thread. */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        listeners.add(t -> TaskExecutors.MAIN_THREAD.execute(() -> listener.onComplete(t)));
        runListeners();
        return this;
    }

    /** On success, the continuation runs on the executor; the task it returns decides the new task. */
    public Task continueWithTask(Executor executor, Continuation continuation) {
        Task next = new Task();
        listeners.add(t -> executor.execute(() -> {
            // A failed source task skips the continuation and passes its exception on, whereas
            // Play services' continueWithTask runs the continuation for a failed task too.
            if (!t.isSuccessful()) {
                next.complete(null, t.getException());
                return;
            }
            try {
                Task inner = (Task) continuation.then(t);
                inner.listeners.add(done -> next.complete(done.getResult(), done.getException()));
                inner.runListeners();
            } catch (Exception e) {
                next.complete(null, e);
            }
        }));
        runListeners();
        return next;
    }

    /** Runs the queued listeners if the task is complete. */
    public void runListeners() {
        synchronized (this) {
            if (!complete) return;
        }
        listeners.flush(this);
    }

    void complete(Object result0, Exception failure0) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("task already complete");
            complete = true;
            result = result0;
            failure = failure0;
        }
        runListeners();
    }
}
