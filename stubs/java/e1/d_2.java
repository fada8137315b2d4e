// Stand-in for Firebase App Check (Firebase is not served here).
package e1;

import app.di.g_2;
import app.thread.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class d_2 {
    public final g_2 a;
    /** Token refresh settings. */
    public final e_2 f = new e_2();
    /** Token provider, installed by the app. */
    public i1.c_2 l;
    /** Where token requests run. */
    public final Executor h = Executors.newSingleThreadExecutor(new NamedThreadFactory("AppCheck"));
    /** Done once App Check is ready. */
    public final V0.q_2 j;
    public final List<Object> listeners = new ArrayList<>();

    public d_2(g_2 app) {
        this.a = app;
        V0.i_2 ready = new V0.i_2();
        ready.setResult(null);
        this.j = ready.a;
    }

    /** Adds a token listener. */
    public synchronized void a(Object listener) {
        listeners.add(listener);
    }
}
