// Stand-in for a Firebase App Check provider (firebase-appcheck is not served): mints tokens here.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.appcheck.internal.DefaultAppCheckToken;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * A concrete class minting random local tokens, whereas Firebase's AppCheckProvider is an
 * interface.
 */
public final class AppCheckProvider {
    private final SecureRandom random = new SecureRandom();

    /** A task with a new random token, valid for one hour from now. */
    public Task getToken() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        TaskCompletionSource source = new TaskCompletionSource();
        source.setResult(new DefaultAppCheckToken(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes),
                System.currentTimeMillis(), 60 * 60 * 1000L));
        return source.getTask();
    }
}
