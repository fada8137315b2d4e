package app.result;

import G0.X_2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import r0.k_2;

/**
 * Parcelable result with a string list and a token. Status is success when
 * the token is present.
 */
public final class StringListResult extends u0.a_2 implements k_2 {

    public static final Parcelable.Creator<StringListResult> CREATOR = new X_2(22);

    public final ArrayList stringList;
    public final String token;

    /**
     * Note the argument order: token first, then the list.
     */
    public StringListResult(String token0, ArrayList stringList0) {
        this.stringList = stringList0;
        this.token = token0;
    }

    @Override
    public final Status a() {
        // Success depends only on a non-null token; the list is not checked.
        return token != null ? Status.f : Status.j;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = a1.b.K(dest, 20293);
        ArrayList stringList = this.stringList;
        // A null list writes no field 1 at all, which differs from writing an empty list.
        if (stringList != null) {
            int pos = a1.b.K(dest, 1);
            dest.writeStringList(stringList);
            a1.b.M(dest, pos);
        }
        // header is closed only after both fields are written.
        a1.b.H(dest, 2, token);
        a1.b.M(dest, header);
    }
}
