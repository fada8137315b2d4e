/*
 * Resolves the remove-on-cancel setter by reflection once, when the class loads, and publishes the
 * result as a static field.
 */
package app.internal;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy once; null where it is missing.
 */
public final class JavaExecutorPatchChecker {

    public static final Method policyMethod = find();

    private static Method find() {
        try {
            return ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable t) {
            return null;
        }
    }
}
