/*
 * Immutable result pairing two int codes with an Intent; it travels as a safe-parcel block and
 * also serves as an API Result whose status comes from one of the codes.
 */
package app.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable result with two int codes and an Intent. Status is success
 * when the result code is 0.
 */
public final class ResultWithIntent extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<ResultWithIntent> CREATOR = new ResultCreator<>(21);

    public final int statusCode;
    public final int resultCode;
    public final Intent intent;

    public ResultWithIntent(int statusCode, int resultCode, Intent intent) {
        this.statusCode = statusCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    @Override
    public final Status getStatus() {
        // Only resultCode decides the status: statusCode 5 with resultCode 0 still reports
        // success, while any nonzero resultCode, negative included, maps to an internal error.
        return resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginHeader(dest, 20293);
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(statusCode);
        // Each int field needs its own 4-byte header before writeInt; the Intent, field 3, is
        // written as a nested parcelable.
        SafeParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(resultCode);
        SafeParcelWriter.writeParcelable(dest, 3, intent, flags);
        SafeParcelWriter.finishHeader(dest, header);
    }
}
