// Stand-in for the Play services Task (not served under this name): a result or a failure,
// set once, and listeners that run when it is there.
package V0;

import java.util.concurrent.Executor;

public class q_2 {
    public final o_2 b_2 = new o_2();
    private boolean complete;
    private Object result;
    private Exception failure;

    /** Done and successful. */
    public synchronized boolean j() {
        return complete && failure == null;
    }

    public synchronized Object h() {
        return result;
    }

    synchronized Exception failure() {
        return failure;
    }

    /** On success, the result goes to the listener on the executor. */
    public q_2 d(Executor executor, f_2 listener) {
        b_2.d(t -> {
            if (t.j()) executor.execute(() -> listener.c(t.h()));
        });
        p();
        return this;
    }

    /** On completion, the listener runs on the main thread. */
    public q_2 a(d_2 listener) {
        b_2.d(t -> j_2.a.execute(() -> listener.a(t)));
        p();
        return this;
    }

    /** On success, the continuation runs on the executor; the task it returns decides the new task. */
    public q_2 f(Executor executor, a_2 continuation) {
        q_2 next = new q_2();
        b_2.d(t -> executor.execute(() -> {
            if (!t.j()) {
                next.complete(null, t.failure());
                return;
            }
            try {
                q_2 inner = (q_2) continuation.a(t);
                inner.b_2.d(done -> next.complete(done.h(), done.failure()));
                inner.p();
            } catch (Exception e) {
                next.complete(null, e);
            }
        }));
        p();
        return next;
    }

    /** Runs the queued listeners if the task is complete. */
    public void p() {
        synchronized (this) {
            if (!complete) return;
        }
        b_2.flush(this);
    }

    void complete(Object result0, Exception failure0) {
        synchronized (this) {
            if (complete) throw new IllegalStateException("task already complete");
            complete = true;
            result = result0;
            failure = failure0;
        }
        p();
    }
}
