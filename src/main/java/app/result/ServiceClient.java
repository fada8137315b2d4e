package app.result;

import android.os.IBinder;

/**
 * Client for a remote service reached through the given binder.
 */
public final class ServiceClient extends J0.a_2 {

    public ServiceClient(IBinder binder, String interfaceName, int version) {
        // Binder, interface name and version go to the superclass unchanged.
        super(binder, interfaceName, version);
    }
}
