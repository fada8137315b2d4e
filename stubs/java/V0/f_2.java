// Stand-in for the Play services on-success listener (not served under this name).
package V0;

public interface f_2 {
    void c(Object result);
}
