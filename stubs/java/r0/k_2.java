// Stand-in for the Play services Result type (not served under this name).
package r0;

import com.google.android.gms.common.api.Status;

public interface k_2 {
    Status a();
}
