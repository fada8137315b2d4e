// Stand-in for the Play services ConnectionResult carried by CredentialResult (see Scope for why
// it stays).
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResult implements Parcelable {
    public static final Creator<ConnectionResult> CREATOR = new Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel in) {
            return new ConnectionResult(in.readInt());
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    private final int errorCode;

    public ConnectionResult(int code) {
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the code as a bare int, where Play services writes a safe-parcel object with
        // several fields.
        dest.writeInt(errorCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
