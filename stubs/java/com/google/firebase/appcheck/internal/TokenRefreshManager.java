// Stand-in for the Firebase App Check refresh settings (firebase-appcheck is not served).
package com.google.firebase.appcheck.internal;

public final class TokenRefreshManager {
    /** Refresh tokens automatically. */
    public volatile boolean autoRefreshEnabled;
}
