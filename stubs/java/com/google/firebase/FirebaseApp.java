// Stand-in for the Firebase app: the default app and the components the code asks it for. The
// served firebase-common keeps the members the app reaches private, and its App Check components
// come from firebase-appcheck, which is not served.
package com.google.firebase;

import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.internal.DataCollectionConfigStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Map<Class<?>, Object> components = new HashMap<>();
    private final DataCollectionConfigStorage dataCollection = new DataCollectionConfigStorage();
    /** The data-collection setting. */
    public final Supplier<DataCollectionConfigStorage> dataCollectionConfigStorage = () -> dataCollection;

    public static synchronized FirebaseApp getInstance() {
        // Made on the first call, whereas Firebase's getInstance throws IllegalStateException when
        // the default app was never initialized.
        if (defaultApp == null) defaultApp = new FirebaseApp();
        return defaultApp;
    }

    /** The one component of the type for this app: App Check or its provider. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            if (type == DefaultFirebaseAppCheck.class) component = new DefaultFirebaseAppCheck(this);
            else if (type == AppCheckProvider.class) component = new AppCheckProvider();
            else throw new IllegalArgumentException("No component " + type.getName());
            components.put(type, component);
        }
        return (T) component;
    }

    /** The real app fails here once deleted; this one is never deleted. */
    public void checkNotDeleted() {
    }
}
