package app.result;

import android.os.IBinder;

import com.google.android.gms.common.internal.BaseProxy;

/**
 * Client for a remote service reached through the given binder.
 */
public final class ServiceClient extends BaseProxy {

    public ServiceClient(IBinder binder, String interfaceName, int version) {
        // Binder, interface name and version go to the superclass unchanged.
        super(binder, interfaceName, version);
    }
}
