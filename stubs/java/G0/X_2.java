// Stand-in for the Play services safe-parcel CREATOR (not served under this name): reads back
// what the app.result classes write; the id picks the class.
package G0;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.result.CredentialResult;
import app.result.ResultWithIntent;
import app.result.StringListResult;

import java.util.ArrayList;

public final class X_2<T> implements Parcelable.Creator<T> {
    public final int id; // 21 ResultWithIntent, 22 StringListResult, 23 CredentialResult

    public X_2(int id) {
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
        q0.a_2 credential = null;
        t0.n_2 options = null;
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
                    else credential = q0.a_2.CREATOR.createFromParcel(in);
                }
                case 3 -> {
                    if (id == 21) intent = Intent.CREATOR.createFromParcel(in);
                    else options = t0.n_2.CREATOR.createFromParcel(in);
                }
                default -> { }
            }
            in.setDataPosition(next);
        }
        in.setDataPosition(end);
        return (T) switch (id) {
            case 21 -> new ResultWithIntent(first, second, intent);
            case 22 -> new StringListResult(token, list);
            default -> new CredentialResult(first, credential, options);
        };
    }

    private static int readSize(Parcel in) {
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
