/*
 * Handles the result broadcast of a package-installer session. A success is ignored. A pending
 * user confirmation launches the system's confirmation intent. Any other failure except a user
 * abort shows a localized toast. The confirmation intent goes through the live MainActivity's UI
 * thread when one exists; otherwise it is started from the receiver context, and
 * MainActivity.pendingIntent keeps it for onResume if that start throws.
 */
package az.protechtor.app;

import tasks.TokenOrIntentTask;

import app.update.BuildCompat;
import app.update.PushNotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * Paket quraşdırma nəticəsini qəbul edir. Session API ilə yeniləndikdə
 * (EXTRA_INTENT vasitəsilə) sistem quraşdırıcı ekranını aç.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the status extra defaults to STATUS_FAILURE, so it falls through to
        // the failure toast.
        int status = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_STATUS,
                android.content.pm.PackageInstaller.STATUS_FAILURE);
        if (status == android.content.pm.PackageInstaller.STATUS_SUCCESS) {
            // uğurlu quraşdırma — heç nə lazım deyil
            return;
        }
        if (status == android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // Sistem təsdiq istəyir; quraşdırıcı intent-ini aç
            Intent confirm = null;
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and above the wrapped intent is read through BuildCompat; older levels
                // use the deprecated untyped getParcelableExtra below.
                confirm = (Intent) BuildCompat.getParcelableIntent(intent);
            } else {
                @SuppressWarnings("deprecation")
                Intent tmp = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                confirm = tmp;
            }
            if (confirm != null) {
                // NEW_TASK is added because the intent may be started from the receiver's
                // non-activity context.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Aktiv pəncərə varsa intent-i onun UI axınında aç
                MainActivity act = MainActivity.activityRef.get();
                if (act != null && !act.isFinishing()) {
                    act.runOnUiThread(new TokenOrIntentTask(act, confirm, 3));
                } else {
                    // Pəncərə yoxdursa, arxa plandan activity açmağa çalış
                    try {
                        // The intent is stored before the start. If startActivity throws, the
                        // clear below is skipped and MainActivity.onResume starts the saved intent
                        // later.
                        MainActivity.pendingIntent = confirm;
                        context.startActivity(confirm);
                        MainActivity.pendingIntent = null;
                    } catch (Exception ignored) {}
                }
            }
            // Returning here keeps a pending-action status from reaching the failure toast.
            return;
        }
        // Uğursuzluq / imtina
        if (status != android.content.pm.PackageInstaller.STATUS_SUCCESS) {
            String msg = intent.getStringExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE);
            // İstifadəçi özü imtina edərsə status STATUS_FAILURE_ABORTED olur — onda bildiriş lazım deyil
            if (status == android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED) return;
            // PushNotifier.localize picks the text from four language variants, and the system
            // status message is appended after a colon when present.
            Toast.makeText(context,
                    PushNotifier.localize(context,
                            "Yeniləmə alınmadı", "Не удалось обновить", "Güncelleme başarısız", "Update failed")
                            + (msg != null ? ": " + msg : ""), Toast.LENGTH_LONG).show();
        }
    }
}
