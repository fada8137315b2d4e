// Stand-in for the Play services on-complete listener (not served under this name).
package V0;

public interface d_2 {
    void a(q_2 task);
}
