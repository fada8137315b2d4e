/*
 * Wrappers around typed platform calls that exist only on newer Android releases, so callers must
 * check the SDK level before calling them; the typed getters return Object and leave casting to
 * the caller.
 */
package app.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.VibrationAttributes;
import android.window.OnBackInvokedDispatcher;

/**
 * Calls to newer platform APIs, kept in one place.
 */
public abstract class BuildCompat {

    /**
     * Tags the vibration with alarm usage rather than a default usage.
     */
    public static VibrationAttributes createVibration() {
        return VibrationAttributes.createForUsage(VibrationAttributes.USAGE_ALARM);
    }

    public static Object getParcelableIntent(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }

    public static Object getProfilePictureUri(Bundle data) {
        return data.getParcelable(
                "com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI",
                Uri.class);
    }

    /**
     * Registers at default priority; the dispatcher keeps invoking the callback on back until it
     * is unregistered.
     */
    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static Object getDialogIntent(Bundle extras) {
        return extras.getParcelable("dialog.intent", PendingIntent.class);
    }
}
