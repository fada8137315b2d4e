// Stand-in for the Firebase App Check token request (Firebase is not served here).
package e1;

/** Continuation that asks App Check's provider for a new token. */
public final class c_2 implements V0.a_2 {
    public final d_2 appCheck;

    public c_2(d_2 appCheck) {
        this.appCheck = appCheck;
    }

    @Override
    public Object a(V0.q_2 ready) {
        return appCheck.l.a();
    }
}
