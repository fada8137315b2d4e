// Stand-in for the Firebase App Check refresh settings (Firebase is not served here).
package e1;

public final class e_2 {
    /** Refresh tokens automatically. */
    public volatile boolean f;
}
