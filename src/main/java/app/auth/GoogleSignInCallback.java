/*
 * Turns the answer to a Credential Manager request into one call to
 * MainActivity.notifyGoogleAuthDone, which carries either a Google ID token or an error code,
 * never both. A successful response is parsed as a Google ID token credential, and any parse
 * failure counts as an internal error. When the request itself fails, cancellation becomes the
 * popup-closed code and every other failure the internal-error code.
 */
package app.auth;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import az.protechtor.app.MainActivity;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

/**
 * Passes the Credential Manager's Google sign-in answer to the page.
 */
public final class GoogleSignInCallback implements CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    public final int mode; // 4 = Google sign-in
    public final MainActivity activity;

    public GoogleSignInCallback(int mode0, MainActivity activity0) {
        this.mode = mode0;
        this.activity = activity0;
    }

    @Override
    public void onResult(GetCredentialResponse response) {
        String token;
        try {
            // createFrom reads the token out of the credential's data bundle and throws when the
            // bundle is not a Google ID token. The catch is broad, so any parse failure still
            // gives the page an answer.
            token = GoogleIdTokenCredential.createFrom(response.getCredential().getData()).getIdToken();
        } catch (Exception e) {
            // Not a Google ID token credential.
            activity.notifyGoogleAuthDone(null, "auth/internal-error");
            return;
        }
        activity.notifyGoogleAuthDone(token, null);
    }

    @Override
    public void onError(GetCredentialException e) {
        // Codes as Firebase Auth reports them, so the page handles both the same way.
        activity.notifyGoogleAuthDone(null, e instanceof GetCredentialCancellationException
                ? "auth/popup-closed-by-user" : "auth/internal-error");
    }
}
