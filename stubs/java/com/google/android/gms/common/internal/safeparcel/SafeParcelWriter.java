// Stand-in for the Play services safe-parcel writer (see Scope for why it stays). A field header
// is one int, (size << 16) | id, or id | 0xFFFF0000 followed by the size as an int.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SafeParcelWriter {

    /** Begins a header whose size finishHeader writes later; returns where the content starts. */
    public static int beginHeader(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Closes the header that beginHeader began. */
    public static void finishHeader(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /** A field header for content of a known size. */
    public static void writeHeader(Parcel p, int id, int size) {
        if (size >= 0xFFFF) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(size);
        } else {
            p.writeInt(size << 16 | id);
        }
    }

    /** A parcelable field; null writes nothing. */
    public static void writeParcelable(Parcel p, int id, Parcelable value, int flags) {
        // A null value is always skipped; Play services can also write an empty field for null
        // when asked to.
        if (value == null) return;
        int start = beginHeader(p, id);
        value.writeToParcel(p, flags);
        finishHeader(p, start);
    }

    /** A string field; null writes nothing. */
    public static void writeString(Parcel p, int id, String value) {
        if (value == null) return;
        int start = beginHeader(p, id);
        p.writeString(value);
        finishHeader(p, start);
    }
}
