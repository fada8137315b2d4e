// Stand-in for a Firebase App Check provider (Firebase is not served here): mints tokens here.
package i1;

import java.security.SecureRandom;
import java.util.Base64;

public final class c_2 {
    private final SecureRandom random = new SecureRandom();

    /** A task with a new random token, valid for one hour from now. */
    public V0.q_2 a() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        V0.i_2 source = new V0.i_2();
        source.setResult(new e1.b(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes),
                System.currentTimeMillis(), 60 * 60 * 1000L));
        return source.a;
    }
}
