// Stand-in for the Play services Api, holding only its options marker (see Scope for why it stays).
package com.google.android.gms.common.api;

public final class Api {
    public interface ApiOptions {
    }
}
