/*
 * Runs on a worker thread to download the update APK into a PackageInstaller session for this
 * app's own package and commit it, with the result delivered to InstallReceiver through a
 * broadcast PendingIntent. Progress, success and failure all reach the UI by posting tasks to the
 * updater's handler rather than touching views here. Success posts InstallStarter, while any
 * exception abandons the session and posts DismissDialogTask. The dialog is null when
 * UpdateCallback runs in silent mode.
 */
package app.update;

import compat.SessionParamsCompat;

import ui.DismissDialogTask;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import az.protechtor.app.InstallReceiver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public final class ApkInstallTask implements Runnable {
    public final AppUpdater updater;
    public final boolean silent;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final AlertDialog dialog;

    public ApkInstallTask(AppUpdater updater, boolean silent, ProgressBar progressBar, TextView statusText, AlertDialog dialog) {
        this.updater = updater;
        this.silent = silent;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        ProgressBar progressBar = this.progressBar;
        AlertDialog alertDialog = this.dialog;
        AppUpdater appUpdater = this.updater;
        Handler handler = appUpdater.handler;
        Context context = appUpdater.activity;
        // Declared outside the try so the failure path below can abandon a session that was
        // already opened.
        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            // A full install session, bound to this app's own package name.
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            sessionParams.setAppPackageName(context.getPackageName());
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 31) {
                InstallerCompat.requireUserAction(sessionParams);
            }
            if (sdkInt >= 34) {
                SessionParamsCompat.configureApi34(sessionParams);
            }
            // createSession returns an id, which openSession turns into a writable session.
            session = packageInstaller.openSession(packageInstaller.createSession(sessionParams));
            URLConnection openConnection = AppUpdater.openConnection(appUpdater.apkUrl);
            // This is -1 when the server sends no length, and the ternary below also maps 0 to -1,
            // which openWrite treats as unknown size.
            long contentLengthLong = openConnection.getContentLengthLong();
            TextView textView = this.statusText;
            try (InputStream inputStream = openConnection.getInputStream();
                 OutputStream openWrite = session.openWrite("ProTechtor.apk", 0L, contentLengthLong > 0 ? contentLengthLong : -1L)) {
                byte[] buffer = new byte[65536];
                long written = 0;
                int lastPercent = -1;
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream, which ends the copy.
                    if (read <= 0) {
                        break;
                    }
                    openWrite.write(buffer, 0, read);
                    written += read;
                    // Without a known length no percentage can be computed, so nothing is posted
                    // until the install step.
                    if (contentLengthLong > 0) {
                        // Long arithmetic keeps 100 * written from overflowing. For example,
                        // 3,000,000 of 12,000,000 bytes gives 25.
                        int percent = (int) ((100 * written) / contentLengthLong);
                        // Post only when the whole percentage changes
                        if (percent != lastPercent) {
                            handler.post(new ProgressUpdater(appUpdater, silent, percent, progressBar, textView));
                            lastPercent = percent;
                        }
                    }
                }
                // Flushes the written bytes to storage before the stream closes and the session is
                // committed.
                session.fsync(openWrite);
            }
            // FLAG_UPDATE_CURRENT, plus FLAG_MUTABLE on Android 12 and later
            session.commit(PendingIntent.getBroadcast(context, 7,
                    new Intent(context, InstallReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0)).getIntentSender());
            session.close();
            handler.post(new InstallStarter(appUpdater, silent, textView, alertDialog));
            // Returning here keeps the success path from reaching the abandon and dismiss steps
            // below.
            return;
        } catch (Exception ignored) {
            // Falls through to abandon the session
        }
        // Null when the failure happened before openSession returned.
        if (session != null) {
            session.abandon();
        }
        handler.post(new DismissDialogTask(1, appUpdater, alertDialog, silent));
    }
}
