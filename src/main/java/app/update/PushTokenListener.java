package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import az.protechtor.app.MainActivity;

/**
 * Stores a newly received push token and notifies the page when it changed;
 * also copies values from a successful result onto the activity.
 */
public final class PushTokenListener implements V0.d_2, V0.f_2 {

    public final MainActivity activity;

    public PushTokenListener(MainActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public void a(V0.q_2 task) {
        Context context = activity;
        // Failed tasks and null tokens leave the stored token untouched.
        if (!task.j() || task.h() == null) {
            return;
        }
        SharedPreferences prefs = PushNotifier.getPrefs(context);
        // Read before overwriting, so the comparison below uses the old value.
        String oldToken = prefs.getString("fcm", "");
        context.getApplicationContext()
                .getSharedPreferences("pt", Context.MODE_PRIVATE)
                .edit()
                .putString("fcm", (String) task.h())
                .apply();
        if (!((String) task.h()).equals(oldToken)) {
            // Fires only when the token changed, including the first token after an empty one.
            MainActivity.runScriptOnActivity("window.ptOnPushToken&&ptOnPushToken()");
        }
    }

    @Override
    public void c(Object data) {
        e1.b d = (e1.b) data;
        // A null result leaves both activity values unchanged.
        if (d == null) {
            return;
        }
        activity.appCheckToken = d.a;
        activity.appCheckExpiresAt = d.b_2 + d.c;
    }
}
