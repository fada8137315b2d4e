// Stand-in for the Play services continueWith listener (internal to play-services-tasks).
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** When its task is complete, runs the continuation on the executor into resultTask. */
public final class ContinueWithListener implements OnCompleteListener {
    public final Executor executor;
    public final Continuation continuation;
    public final Task resultTask;

    public ContinueWithListener(Executor executor, Continuation continuation, Task resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onComplete(Task task) {
        executor.execute(() -> {
            try {
                resultTask.complete(continuation.then(task), null);
            } catch (Exception e) {
                resultTask.complete(null, e);
            }
        });
    }
}
