/*
 * Runnable that carries out one of three delayed actions chosen by mode: destroying a WebView,
 * reporting progress -1 to AppUpdater, or dismissing a dialog.
 */
package tasks;

import android.app.AlertDialog;
import android.webkit.WebView;

import app.update.AppUpdater;

/**
 * Clean-up steps posted with a delay.
 */
public final class DelayedRunnable implements Runnable {

    public final int mode; // 2 = destroy popup, 3 = close the page's progress, 4 = dismiss dialog
    public final Object target;

    public DelayedRunnable(int mode0, Object target0) {
        this.mode = mode0;
        this.target = target0;
    }

    @Override
    public final void run() {
        // target is cast per mode: it must be a WebView for 2 and an AlertDialog or null for any
        // mode other than 2 and 3, and mode 3 ignores it.
        switch (mode) {
            case 2 -> ((WebView) target).destroy();
            case 3 -> AppUpdater.reportProgress(-1);
            default -> {
                AlertDialog d = (AlertDialog) target;
                // The null and isShowing checks let this run even after the dialog has already
                // closed.
                if (d != null && d.isShowing()) d.dismiss();
            }
        }
    }
}
