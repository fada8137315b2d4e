// Stand-in for the Play services safe-parcelable base (not served under this name).
package u0;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
