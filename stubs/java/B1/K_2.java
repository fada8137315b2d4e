// Stand-in for the Firebase component container (not served under this name).
package B1;

import java.util.Map;

public final class K_2 {
    private final Map<j1.q_2, Object> components;

    public K_2(Map<j1.q_2, Object> components) {
        this.components = components;
    }

    /** The component registered under the qualified type, or null. */
    public Object b(j1.q_2 key) {
        return components.get(key);
    }
}
