// Stand-in for the Play services Status (not served here).
package com.google.android.gms.common.api;

public final class Status {
    public static final Status f = new Status(0);
    public static final Status j = new Status(8);

    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
