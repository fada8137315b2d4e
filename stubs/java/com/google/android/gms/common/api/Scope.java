// Stand-in for the Play services sign-in Scope. play-services-basement serves the real Play
// services common types, but the app calls what it keeps package-private (this versioned
// constructor, SafeParcelWriter's header helpers), so the common types here stay stand-ins.
package com.google.android.gms.common.api;

/**
 * Not parcelable here, unlike Play services' Scope.
 */
public final class Scope {
    public final int version;
    public final String uri;

    public Scope(int version, String uri) {
        this.version = version;
        this.uri = uri;
    }
}
