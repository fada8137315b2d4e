// Stand-in for the Play services safe-parcel writer (not served under this name). A field
// header is one int, (size << 16) | id, or id | 0xFFFF0000 followed by the size as an int.
package a1;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class b {

    /** Begins a header whose size M writes later; returns where the content starts. */
    public static int K(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    /** Closes the header that K began. */
    public static void M(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    /** A field header for content of a known size. */
    public static void N(Parcel p, int id, int size) {
        if (size >= 0xFFFF) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(size);
        } else {
            p.writeInt(size << 16 | id);
        }
    }

    /** A parcelable field; null writes nothing. */
    public static void G(Parcel p, int id, Parcelable value, int flags) {
        if (value == null) return;
        int start = K(p, id);
        value.writeToParcel(p, flags);
        M(p, start);
    }

    /** A string field; null writes nothing. */
    public static void H(Parcel p, int id, String value) {
        if (value == null) return;
        int start = K(p, id);
        p.writeString(value);
        M(p, start);
    }
}
