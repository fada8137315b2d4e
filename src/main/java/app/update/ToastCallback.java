/*
 * Shows message as a long toast on updater.activity unless the received value is exactly the
 * string "true".
 */
package app.update;

import android.webkit.ValueCallback;
import android.widget.Toast;

public final class ToastCallback implements ValueCallback {
    public final AppUpdater updater;
    public final String message;

    public ToastCallback(AppUpdater updater, String message) {
        this.updater = updater;
        this.message = message;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Any other value, null included, shows the toast.
        if ("true".equals(obj)) {
            return;
        }
        Toast.makeText(updater.activity, message, Toast.LENGTH_LONG).show();
    }
}
