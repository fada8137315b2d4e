// Stand-in for the Play services binder proxy base (not served under this name).
package J0;

import android.os.IBinder;
import android.os.IInterface;

public abstract class a_2 implements IInterface {
    public final IBinder binder;
    public final String descriptor;
    public final int version;

    protected a_2(IBinder binder, String descriptor, int version) {
        this.binder = binder;
        this.descriptor = descriptor;
        this.version = version;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
