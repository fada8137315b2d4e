// Stand-in for the Firebase App Check token request (firebase-appcheck is not served).
package com.google.firebase.appcheck.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/** Continuation that asks App Check's provider for a new token. */
public final class GetTokenContinuation implements Continuation {
    public final DefaultFirebaseAppCheck appCheck;

    public GetTokenContinuation(DefaultFirebaseAppCheck appCheck) {
        this.appCheck = appCheck;
    }

    @Override
    public Object then(Task ready) {
        return appCheck.appCheckProvider.getToken();
    }
}
