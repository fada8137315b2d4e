package app.auth;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.SignInOptions;

/**
 * Default options holder; the profile and email scopes are built when the
 * class loads.
 */
public abstract class AuthScopes {

    public static final SignInOptions defaultOptions = new SignInOptions(4);

    static {
        // Both Scope objects are created and dropped when the class loads; neither is kept.
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
