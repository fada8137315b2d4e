// Stand-in for the Play services account response carried by CredentialResult (not served
// under this name).
package t0;

import android.os.Parcel;
import android.os.Parcelable;

public final class n_2 implements Parcelable {
    public static final Creator<n_2> CREATOR = new Creator<n_2>() {
        @Override
        public n_2 createFromParcel(Parcel in) {
            return new n_2(in.readString());
        }

        @Override
        public n_2[] newArray(int size) {
            return new n_2[size];
        }
    };

    public final String account;

    public n_2(String account) {
        this.account = account;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
