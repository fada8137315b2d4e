package app.auth;

import I0.g_2;

import com.google.android.gms.common.api.Scope;

/**
 * Default options holder; the profile and email scopes are built when the
 * class loads.
 */
public abstract class AuthScopes {

    public static final g_2 defaultOptions = new g_2(4);

    static {
        // Both Scope objects are created and dropped when the class loads; neither is kept.
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
