// Stand-in for the Firebase Messaging start-up continuation (internal to firebase-messaging; see FirebaseMessaging).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/** Passes the finished task's result on. */
public final class ResultContinuation implements Continuation {
    public final int mode;

    public ResultContinuation(int mode) {
        this.mode = mode;
    }

    @Override
    public Object then(Task task) {
        return task.getResult();
    }
}
