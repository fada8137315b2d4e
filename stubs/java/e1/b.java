// Stand-in for a Firebase App Check token (Firebase is not served here).
package e1;

public final class b {
    public final String a;
    /** When it was received, ms since the epoch. */
    public final long b_2;
    /** How long it is valid, ms. */
    public final long c;

    public b(String token, long receivedAt, long lifetime) {
        this.a = token;
        this.b_2 = receivedAt;
        this.c = lifetime;
    }
}
