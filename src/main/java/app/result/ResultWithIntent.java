package app.result;

import G0.X_2;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import r0.k_2;

/**
 * Parcelable result with two int codes and an Intent. Status is success
 * when the result code is 0.
 */
public final class ResultWithIntent extends u0.a_2 implements k_2 {

    public static final Parcelable.Creator<ResultWithIntent> CREATOR = new X_2(21);

    public final int statusCode;
    public final int resultCode;
    public final Intent intent;

    public ResultWithIntent(int statusCode, int resultCode, Intent intent) {
        this.statusCode = statusCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final Status a() {
        // Only result code 0 counts as success; statusCode is not consulted.
        return resultCode == 0 ? Status.f : Status.j;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // header is handed back at the end, after all fields; field ids 1–3 form this parcel's
        // layout, so keep them fixed.
        int header = a1.b.K(dest, 20293);
        a1.b.N(dest, 1, 4);
        dest.writeInt(statusCode);
        a1.b.N(dest, 2, 4);
        dest.writeInt(resultCode);
        a1.b.G(dest, 3, intent, flags);
        a1.b.M(dest, header);
    }
}
