// Stand-in for the Play services Objects helper (see Scope for why it stays).
package com.google.android.gms.common.internal;

public abstract class Objects {
    /** Null-safe equals. */
    public static boolean equal(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
