// Stand-in for the Play services sign-in options (see Scope for why it stays).
package com.google.android.gms.signin;

public final class SignInOptions {
    public final int kind;

    public SignInOptions(int kind) {
        this.kind = kind;
    }
}
