/*
 * Result holding a string list and a token, written as a safe-parcel block; success is judged by
 * the token alone, so an empty token with no list still counts as success.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

/**
 * Parcelable result with a string list and a token. Status is success when
 * the token is present.
 */
public final class StringListResult extends AbstractSafeParcelable implements Result {

    public static final Parcelable.Creator<StringListResult> CREATOR = new ResultCreator<>(22);

    public final ArrayList stringList;
    public final String token;

    /**
     * Arguments come token first, list second, the reverse of the field numbering.
     */
    public StringListResult(String token0, ArrayList stringList0) {
        this.stringList = stringList0;
        this.token = token0;
    }

    @Override
    public final Status getStatus() {
        return token != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginHeader(dest, 20293);
        ArrayList stringList = this.stringList;
        // A null list leaves field 1 out of the parcel entirely instead of writing an empty entry.
        if (stringList != null) {
            // beginHeader reserves a size slot for field 1 and finishHeader fills it once the list
            // is written, since the list's byte length is not known up front.
            int pos = SafeParcelWriter.beginHeader(dest, 1);
            dest.writeStringList(stringList);
            SafeParcelWriter.finishHeader(dest, pos);
        }
        SafeParcelWriter.writeString(dest, 2, token);
        SafeParcelWriter.finishHeader(dest, header);
    }
}
