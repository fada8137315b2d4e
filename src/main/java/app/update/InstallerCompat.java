package app.update;

import android.content.pm.PackageInstaller;

/**
 * Lets an install session proceed without user action where the system allows it.
 */
public abstract class InstallerCompat {

    public static void requireUserAction(PackageInstaller.SessionParams params) {
        // This setter exists from API 31; callers must check the release before calling.
        params.setRequireUserAction(
                PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
