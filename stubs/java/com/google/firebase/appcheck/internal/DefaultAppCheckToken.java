// Stand-in for a Firebase App Check token (firebase-appcheck is not served).
package com.google.firebase.appcheck.internal;

public final class DefaultAppCheckToken {
    public final String token;
    /** When it was received, ms since the epoch. */
    public final long receivedAt;
    /** How long it is valid, ms. */
    public final long expiresIn;

    public DefaultAppCheckToken(String token, long receivedAt, long expiresIn) {
        this.token = token;
        this.receivedAt = receivedAt;
        this.expiresIn = expiresIn;
    }
}
