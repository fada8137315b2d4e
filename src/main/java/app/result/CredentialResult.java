/*
 * Immutable result carrying an int code, a ConnectionResult and a ResolveAccountResponse, written
 * into a safe-parcel object block; the CREATOR instance reads it back from a Parcel.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable result with a code and two nested parcelables.
 */
public final class CredentialResult extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CredentialResult> CREATOR = new ResultCreator<>(23);

    public final int code;
    public final ConnectionResult connectionResult; // field 2
    public final ResolveAccountResponse accountResponse;  // field 3

    /**
     * connectionResult0 is written as field 2; accountResponse0 becomes field 3.
     */
    public CredentialResult(int code0, ConnectionResult connectionResult0, ResolveAccountResponse accountResponse0) {
        this.code = code0;
        this.connectionResult = connectionResult0;
        this.accountResponse = accountResponse0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Opens the outer object block and keeps its start position; finishHeader at the end uses
        // it to fill in the total size, so every field write must sit between the two calls.
        int header = SafeParcelWriter.beginHeader(dest, 20293);
        // Field 1 gets a fixed header declaring 4 bytes, followed directly by the raw int code.
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(code);
        SafeParcelWriter.writeParcelable(dest, 2, connectionResult, flags);
        SafeParcelWriter.writeParcelable(dest, 3, accountResponse, flags);
        SafeParcelWriter.finishHeader(dest, header);
    }
}
