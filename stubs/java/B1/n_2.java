// Stand-in for the Firebase Messaging start-up continuation (Firebase is not served here).
package B1;

/** Passes the finished task's result on. */
public final class n_2 implements V0.a_2 {
    public final int mode;

    public n_2(int mode) {
        this.mode = mode;
    }

    @Override
    public Object a(V0.q_2 task) {
        return task.h();
    }
}
