/*
 * Discards the string result of a script evaluation.
 */
package app.update;

import android.webkit.ValueCallback;

public final class ValueCallbackNoop implements ValueCallback<String> {

    @Override
    public void onReceiveValue(String v) {
        // intentionally empty
    }
}
