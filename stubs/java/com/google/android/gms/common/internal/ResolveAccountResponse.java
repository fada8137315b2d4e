// Stand-in for the Play services account response carried by CredentialResult (see Scope for
// why it stays).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountResponse implements Parcelable {
    public static final Creator<ResolveAccountResponse> CREATOR = new Creator<ResolveAccountResponse>() {
        @Override
        public ResolveAccountResponse createFromParcel(Parcel in) {
            return new ResolveAccountResponse(in.readString());
        }

        @Override
        public ResolveAccountResponse[] newArray(int size) {
            return new ResolveAccountResponse[size];
        }
    };

    public final String account;

    public ResolveAccountResponse(String account) {
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one bare string, where Play services writes a safe-parcel object with several
        // fields.
        dest.writeString(account);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
