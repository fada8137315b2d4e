// Stand-in for the Play services Status (see Scope for why it stays).
package com.google.android.gms.common.api;

/**
 * Neither parcelable nor a Result here, unlike Play services' Status.
 */
public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0);
    public static final Status RESULT_INTERNAL_ERROR = new Status(8);

    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
