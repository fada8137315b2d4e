// Stand-in for the Play services continueWith listener (not served under this name).
package V0;

import java.util.concurrent.Executor;

/** When its task is complete, runs the continuation on the executor into resultTask. */
public final class m_2 implements d_2 {
    public final Executor executor;
    public final a_2 continuation;
    public final q_2 resultTask;

    public m_2(Executor executor, a_2 continuation, q_2 resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void a(q_2 task) {
        executor.execute(() -> {
            try {
                resultTask.complete(continuation.a(task), null);
            } catch (Exception e) {
                resultTask.complete(null, e);
            }
        });
    }
}
