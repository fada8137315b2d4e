package app.result;

import G0.X_2;

import android.os.Parcel;
import android.os.Parcelable;

import t0.n_2;

/**
 * Parcelable result with a code and two nested parcelables.
 */
public final class CredentialResult extends u0.a_2 {

    public static final Parcelable.Creator<CredentialResult> CREATOR = new X_2(23);

    public final int code;
    public final q0.a_2 credential; // field 2
    public final n_2 options;  // field 3

    /**
     * carrier is stored as credential and written as field 2; options0 becomes field 3.
     */
    public CredentialResult(int code0, q0.a_2 carrier, n_2 options0) {
        this.code = code0;
        this.credential = carrier;
        this.options = options0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = a1.b.K(dest, 20293);
        // Field ids 1–3 form this parcel's layout; renumbering changes what a reader sees.
        a1.b.N(dest, 1, 4);
        dest.writeInt(code);
        a1.b.G(dest, 2, credential, flags);
        a1.b.G(dest, 3, options, flags);
        a1.b.M(dest, header);
    }
}
