// Stand-in for the Play services Objects helper (not served under this name).
package t0;

import java.util.Objects;

public abstract class r_2 {
    /** Null-safe equals. */
    public static boolean j(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
