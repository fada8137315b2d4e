/*
 * Strips the URI-permission grant flags from an intent, changing the intent in place.
 */
package security;

import android.content.Intent;

/**
 * Cleans intents built from web links before they leave the app.
 */
public abstract class IntentGuard {

    /**
     * Only these four flags are removed; action, data, extras and all other flags stay as they
     * were.
     */
    public static void sanitize(Intent intent) {
        // A page must not hand other apps access to this app's content URIs.
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }
}
