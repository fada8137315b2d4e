// Stand-in for the system sign-in service (test side): a Robolectric shadow of the framework
// CredentialManager, which Robolectric provides but never answers. A Sign in with Google request
// gets a Google ID token made for its server client id; any other request gets an error.
package stubs;

import android.content.Context;
import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CredentialManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowCredentialManager {
    public static final String SERVER_CLIENT_ID =
            "com.google.android.libraries.identity.googleid.siwg.BUNDLE_KEY_SERVER_CLIENT_ID";

    /** The ID token this service gives for a server client id: an unsigned JWT naming it. */
    public static String idTokenFor(String clientId) {
        // Real Google ID tokens are signed JWTs that expire; this one is unsigned (alg none), with
        // a fixed sub and no exp.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + clientId
                        + "\",\"sub\":\"1\"}").getBytes(StandardCharsets.UTF_8)) + ".";
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        // Cancellation is ignored; the first option with a server client id wins, with a fixed
        // account id and no user prompt.
        for (CredentialOption option : request.getCredentialOptions()) {
            String clientId = option.getCredentialRetrievalData().getString(SERVER_CLIENT_ID);
            if (clientId == null) continue;
            GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder()
                    .setId("user@site.example")
                    .setIdToken(idTokenFor(clientId))
                    .build();
            Credential credential = new Credential(google.getType(), google.getData());
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
            return;
        }
        executor.execute(() -> callback.onError(new GetCredentialException(
                GetCredentialException.TYPE_NO_CREDENTIAL, "No credential for this request")));
    }
}
