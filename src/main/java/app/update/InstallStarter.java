package app.update;

import tasks.DelayedRunnable;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.TextView;

public final class InstallStarter implements Runnable {
    public final AppUpdater updater;
    public final boolean silent;
    public final TextView statusText;
    public final AlertDialog dialog;

    public InstallStarter(AppUpdater updater, boolean silent, TextView statusText, AlertDialog dialog) {
        this.updater = updater;
        this.silent = silent;
        this.statusText = statusText;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Cleared first so another check can start whichever branch runs.
        updater.updating = false;
        Handler handler = updater.handler;
        if (silent) {
            // Silent mode reports -2 to the page and closes the page's progress after 6 s;
            // otherwise the dialog shows the installing text and is dismissed after 4 s.
            AppUpdater.reportProgress(-2);
            handler.postDelayed(new DelayedRunnable(
                3, updater), 6000);
        } else {
            statusText.setText(PushNotifier.localize(
                updater.activity,
                "Quraşdırılır…", "Установка…",
                "Kuruluyor…", "Installing…"));
            handler.postDelayed(new DelayedRunnable(
                4, dialog), 4000);
        }
    }
}
