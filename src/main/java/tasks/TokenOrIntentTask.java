/*
 * Runs one of two jobs picked by mode, with owner and payload cast to match. Mode 1 completes a
 * TaskCompletionSource with the push token, and any other mode starts payload as an activity
 * intent from owner.
 */
package tasks;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Two of the app's own tasks: mode 1 fetches the push token into a task source (on the messaging
 * executor); mode 3 starts an intent from an activity (on its UI thread).
 */
public final class TokenOrIntentTask implements Runnable {

    public final Object owner;
    public final Object payload;
    public final int mode;

    public TokenOrIntentTask(Object owner0, Object payload0, int mode0) {
        this.owner = owner0;
        this.payload = payload0;
        this.mode = mode0;
    }

    @Override
    public final void run() {
        // For mode 1, owner must be a FirebaseMessaging and payload a TaskCompletionSource; for
        // every other mode, owner must be an Activity and payload an Intent.
        switch (mode) {
            case 1 -> {
                TaskCompletionSource source = (TaskCompletionSource) payload;
                try {
                    // blockingGetToken holds the running thread until the token arrives. Every
                    // exception goes to setException, so the source always completes and its
                    // listeners are never left waiting.
                    source.setResult(((FirebaseMessaging) owner).blockingGetToken());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
            default -> ((Activity) owner).startActivity((Intent) payload);
        }
    }
}
