// Stand-in for the safe-parcel CREATORs that Play services generates for the app.result classes:
// reads back what they write; the id picks the class.
package app.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

import java.util.ArrayList;

public final class ResultCreator<T> implements Parcelable.Creator<T> {
    public final int id; // 21 ResultWithIntent, 22 StringListResult, 23 CredentialResult

    public ResultCreator(int id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T createFromParcel(Parcel in) {
        int end = readSize(in);
        end += in.dataPosition();
        int first = 0, second = 0;
        Intent intent = null;
        ArrayList<String> list = null;
        String token = null;
        ConnectionResult connectionResult = null;
        ResolveAccountResponse accountResponse = null;
        while (in.dataPosition() < end) {
            int field = in.readInt();
            int size = (field >>> 16) == 0xFFFF ? in.readInt() : field >>> 16;
            int next = in.dataPosition() + size;
            switch (field & 0xFFFF) {
                case 1 -> {
                    if (id == 22) list = in.createStringArrayList();
                    else first = in.readInt();
                }
                case 2 -> {
                    if (id == 21) second = in.readInt();
                    else if (id == 22) token = in.readString();
                    else connectionResult = ConnectionResult.CREATOR.createFromParcel(in);
                }
                case 3 -> {
                    if (id == 21) intent = Intent.CREATOR.createFromParcel(in);
                    else accountResponse = ResolveAccountResponse.CREATOR.createFromParcel(in);
                }
                default -> { }
            }
            in.setDataPosition(next);
        }
        in.setDataPosition(end);
        return (T) switch (id) {
            case 21 -> new ResultWithIntent(first, second, intent);
            case 22 -> new StringListResult(token, list);
            default -> new CredentialResult(first, connectionResult, accountResponse);
        };
    }

    private static int readSize(Parcel in) {
        // The object header's id is read but never checked; Play services' SafeParcelReader
        // rejects an object header whose id is not its object marker.
        int header = in.readInt();
        return (header >>> 16) == 0xFFFF ? in.readInt() : header >>> 16;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) switch (id) {
            case 21 -> new ResultWithIntent[size];
            case 22 -> new StringListResult[size];
            default -> new CredentialResult[size];
        };
    }
}
