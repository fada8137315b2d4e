// Stand-in for the Firebase data-collection setting (Firebase is not served here).
package z1;

public final class a_2 {
    /** Automatic data collection on. */
    public boolean a = true;
}
