// Stand-in for the Firebase app (Firebase is not served here): the default app and the
// components the code asks it for.
package app.di;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class g_2 {
    private static g_2 defaultApp;

    private final Map<Class<?>, Object> components = new HashMap<>();
    private final z1.a_2 dataCollection = new z1.a_2();
    /** The data-collection setting. */
    public final Supplier<Object> g = () -> dataCollection;

    public static synchronized g_2 c() {
        if (defaultApp == null) defaultApp = new g_2();
        return defaultApp;
    }

    /** The one component of the type for this app: App Check (e1.d_2) or its provider (i1.c_2). */
    public synchronized Object b(Class<?> type) {
        Object component = components.get(type);
        if (component == null) {
            if (type == e1.d_2.class) component = new e1.d_2(this);
            else if (type == i1.c_2.class) component = new i1.c_2();
            else throw new IllegalArgumentException("No component " + type.getName());
            components.put(type, component);
        }
        return component;
    }

    /** The real app fails here once deleted; this one is never deleted. */
    public void a() {
    }
}
