/*
 * Callback for two tasks: on completion it saves a push token string under "fcm" and tells the
 * page when it changed; on success it copies an App Check token and its expiry onto the activity.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import az.protechtor.app.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.internal.DefaultAppCheckToken;

/**
 * Stores a newly received push token and notifies the page when it changed;
 * also copies values from a successful result onto the activity.
 */
public final class PushTokenListener implements OnCompleteListener, OnSuccessListener {

    public final MainActivity activity;

    public PushTokenListener(MainActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public void onComplete(Task task) {
        Context context = activity;
        if (!task.isSuccessful() || task.getResult() == null) {
            return;
        }
        SharedPreferences prefs = PushNotifier.getPrefs(context);
        // A missing key yields "", so with no stored token any received token counts as changed
        // and the page is notified.
        String oldToken = prefs.getString("fcm", "");
        context.getApplicationContext()
                .getSharedPreferences("pt", Context.MODE_PRIVATE)
                .edit()
                .putString("fcm", (String) task.getResult())
                .apply();
        if (!((String) task.getResult()).equals(oldToken)) {
            MainActivity.runScriptOnActivity("window.ptOnPushToken&&ptOnPushToken()");
        }
    }

    @Override
    public void onSuccess(Object data) {
        DefaultAppCheckToken d = (DefaultAppCheckToken) data;
        if (d == null) {
            return;
        }
        activity.appCheckToken = d.token;
        // Expiry is receivedAt plus expiresIn in whatever unit both use: receivedAt 1000 and
        // expiresIn 3600000 give 3601000.
        activity.appCheckExpiresAt = d.receivedAt + d.expiresIn;
    }
}
