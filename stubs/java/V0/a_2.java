// Stand-in for the Play services task continuation (not served under this name).
package V0;

/** Turns a finished task into the next value; f() expects that value to be a task. */
public interface a_2 {
    Object a(q_2 task) throws Exception;
}
