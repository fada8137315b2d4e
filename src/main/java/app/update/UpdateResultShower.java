/*
 * Reports the outcome of a version check after it is posted to the updater's handler. A found
 * update is passed to the page's ptShowUpdate script with the remote and current versions, the
 * notes and the force flag. When no update was found, a localized toast appears only if
 * showNoUpdate is set.
 */
package app.update;

import android.app.Activity;

import az.protechtor.app.MainActivity;

import util.ScriptWrapper;

public final class UpdateResultShower implements Runnable {
    public final AppUpdater updater;
    public final boolean updateFound;
    public final boolean showNoUpdate;

    public UpdateResultShower(AppUpdater updater, boolean updateFound, boolean showNoUpdate) {
        this.updater = updater;
        this.updateFound = updateFound;
        this.showNoUpdate = showNoUpdate;
    }

    @Override
    public void run() {
        // The busy flag is cleared first, whatever the outcome.
        updater.updating = false;
        Activity activity = updater.activity;
        if (updateFound) {
            // A finishing activity gets no script call, so the update prompt is dropped during
            // shutdown.
            if (!activity.isFinishing()) {
                // The script returns false when the page lacks ptShowUpdate and true otherwise,
                // and the result goes to UpdateCallback with code 1. String values go through
                // jsonQuote, while the force flag is inserted as a bare true or false.
                MainActivity.evaluateScript(
                    ScriptWrapper.concat(
                        new StringBuilder("(function(){if(!window.ptShowUpdate)return false;ptShowUpdate({name:")
                            .append(AppUpdater.jsonQuote(updater.remoteVersionName))
                            .append(",build:").append(AppUpdater.jsonQuote(AppUpdater.formatVersion(updater.remoteVersionCode)))
                            .append(",cur:").append(AppUpdater.jsonQuote(AppUpdater.getVersionName(activity)))
                            .append(",curBuild:").append(AppUpdater.jsonQuote(AppUpdater.formatVersion(AppUpdater.getVersionCode(activity))))
                            .append(",notes:").append(AppUpdater.jsonQuote(updater.releaseNotes))
                            .append(",force:"),
                        updater.forceUpdate ? "true" : "false",
                        "});return true;})()"),
                    new UpdateCallback(updater, 1));
            }
        } else if (showNoUpdate) {
            // VersionFetcher passes its manual flag as showNoUpdate, so only user-started checks
            // report that nothing is new.
            updater.showToast(PushNotifier.localize(activity,
                "Yeniləmə mövcud deyil ✅",
                "Обновлений нет ✅",
                "Güncelleme mevcut değil ✅",
                "No updates available ✅"));
        }
    }
}
