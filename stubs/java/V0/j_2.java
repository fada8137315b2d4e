// Stand-in for the Play services executor holder (not served under this name).
package V0;

public final class j_2 {
    public static final p_2 a = new p_2();
}
