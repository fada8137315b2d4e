/*
 * Keeps API-34-only PackageInstaller calls in one class.
 */
package compat;

import android.content.pm.PackageInstaller;

/**
 * Install session settings that exist only from API 34.
 */
public abstract class SessionParamsCompat {

    /**
     * Callers must check for API 34 first, because below it this method does not exist on
     * SessionParams.
     */
    public static void configureApi34(PackageInstaller.SessionParams params) {
        // Later updates of this package from other installers then need the user's confirmation.
        params.setRequestUpdateOwnership(true);
    }
}
