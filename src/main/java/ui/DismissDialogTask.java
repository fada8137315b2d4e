/*
 * Runnable that ends a failed update: it clears the updater's busy flag, closes any dialog, closes
 * the page's progress in silent mode, and shows a localized failure toast.
 */
package ui;

import android.app.AlertDialog;

import app.update.AppUpdater;
import app.update.PushNotifier;

/**
 * Ends a failed update download: closes the progress and reports the failure.
 */
public final class DismissDialogTask implements Runnable {

    public final int mode; // 1 = download or install failed
    public final AppUpdater updater;
    public final AlertDialog dialog;
    public final boolean silent;

    public DismissDialogTask(int mode0, AppUpdater updater0, AlertDialog dialog0, boolean silent0) {
        this.mode = mode0;
        this.updater = updater0;
        this.dialog = dialog0;
        this.silent = silent0;
    }

    @Override
    public final void run() {
        // Cleared before the dialog and toast steps, so the flag is reset even if one of them
        // throws.
        updater.updating = false;
        if (dialog != null) dialog.dismiss();
        // The page shows its own progress in silent mode, so it is told to close it.
        if (silent) AppUpdater.reportProgress(-1);
        // The toast text is localized with the updater's activity as context, in the language
        // getLanguage picks.
        updater.showToast(PushNotifier.localize(updater.activity,
                "Yeniləmə alınmadı", "Не удалось обновить", "Güncelleme başarısız", "Update failed"));
    }
}
