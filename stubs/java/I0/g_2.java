// Stand-in for the Play services sign-in options holder (not served under this name).
package I0;

public final class g_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}
