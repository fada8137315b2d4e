// Stand-in for the Firebase component factory type (not served under this name).
package j1;

public interface e_2 {
    Object b(B1.K_2 container);
}
