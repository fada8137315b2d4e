// Stand-in for the Play services TaskCompletionSource (not served under this name).
package V0;

public final class i_2 {
    public final q_2 a = new q_2();

    public void setResult(Object result) {
        a.complete(result, null);
    }

    public void setException(Exception e) {
        a.complete(null, e);
    }
}
