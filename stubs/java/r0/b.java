// Stand-in for the Play services API options marker (not served under this name).
package r0;

public interface b {
}
