/*
 * Drives the app's updater against a local UpdateServer that serves a temporary folder. Each test
 * writes apk/version.json, starts the activity and takes its AppUpdater. The tests cover the
 * manual prompt and its web-page form, the forced prompt below minCode, the no-update and failure
 * toasts, the autoUpd setting, streaming an APK into a PackageInstaller session, a failed download
 * with localized titles, and InstallReceiver's toasts. Dialogs and toasts come from Robolectric
 * shadows, and work that lands later is waited for with await.
 */
package az.protechtor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.update.AppUpdater;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdateServer;

public class UpdateTest extends AppTestBase {
    /**
     * Temporary folder behind the server; tests put version.json and APK files under its apk
     * folder.
     */
    private Path site;
    private UpdateServer server;

    @Before
    public void serve() throws Exception {
        // A fresh folder for each test, so one test's version.json never reaches another.
        site = Files.createTempDirectory("update-site");
        // The apk folder must exist first, because Files.writeString does not create missing
        // parent folders.
        Files.createDirectories(site.resolve("apk"));
        server = new UpdateServer(site);
    }

    @After
    public void stop() {
        // Each test makes its own server in serve, so each one is closed here.
        server.close();
    }

    /**
     * A null manifest writes no file, as failedDownloadIsReported needs when it sets the APK URL
     * itself.
     */
    private AppUpdater updater(String versionJson) throws Exception {
        if (versionJson != null) Files.writeString(site.resolve("apk/version.json"), versionJson);
        start();
        return activity.updateManager;
    }

    /**
     * Left without its closing brace so tests can append "}" or extra fields such as minCode.
     * versionCode 100010 is above the running build, which the page call reports as 1.0.5 and
     * 100.005.
     */
    private static final String NEWER = "{\"versionCode\":100010,\"versionName\":\"1.1.0\","
            + "\"url\":\"https://vardex.example/apk/latest.apk\",\"notes\":\"Fixes\"";

    /**
     * Dialogs appear only after the check completes, so this polls until one exists and returns
     * the newest.
     */
    private static AlertDialog awaitDialog() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void manualCheckOffersANewerBuild() throws Exception {
        AppUpdater u = updater(NEWER + "}");
        // true marks a manual check, which runs without autoUpd being set.
        u.checkForUpdate(true);
        AlertDialog d = awaitDialog();
        assertEquals("Update available", shadowOf(d).getTitle().toString());
        String message = shadowOf(d).getMessage().toString();
        // The message is the notes, a blank line, then the new and current version names;
        // startsWith allows further text after them.
        assertTrue(message, message.startsWith("Fixes\n\nNew version: 1.1.0\nCurrent version: 1.0.5"));
        assertTrue(shadowOf(d).isCancelable());
        // Offering the update alone does not set updating.
        assertFalse(u.updating);

        // A ready page shows its own prompt instead.
        d.dismiss();
        // Once a page has loaded, the offer goes through the page's ptShowUpdate instead of a
        // native dialog.
        pageLoaded("https://site.example/");
        u.checkForUpdate(true);
        await(() -> js().contains("ptShowUpdate"));
        // The build shows versionCode split before its last three digits: 100010 gives 100.010 and
        // 100005 gives 100.005. force is false because no minCode is set.
        assertTrue(js(), js().contains("ptShowUpdate({name:\"1.1.0\",build:\"100.010\",cur:\"1.0.5\","
                + "curBuild:\"100.005\",notes:\"Fixes\",force:false});return true;"));
        // A true answer means the page showed its own prompt, so no new dialog appears and d stays
        // the latest.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buildBelowMinCodeGetsAForcedDialog() throws Exception {
        // minCode 100008 is above the running 100005, so the prompt becomes forced.
        AppUpdater u = updater(NEWER + ",\"minCode\":100008}");
        u.checkForUpdate(true);
        AlertDialog d = awaitDialog();
        assertEquals("Update required", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().startsWith("This version is no longer supported."));
        assertFalse(shadowOf(d).isCancelable());
        // The check stores minCode in the upd preferences file.
        assertEquals(100008L, activity.getSharedPreferences("upd", Context.MODE_PRIVATE).getLong("minCode", 0));
    }

    @Test
    public void manualCheckReportsNoUpdateOrAFailure() throws Exception {
        // A versionCode equal to the running 100005 is not newer, so only a toast appears.
        AppUpdater u = updater("{\"versionCode\":100005,\"versionName\":\"1.0.5\",\"url\":\"https://vardex.example/a.apk\"}");
        u.checkForUpdate(true);
        await(() -> "No updates available ✅".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without the manifest the request fails, and a manual check reports that as a connection
        // problem.
        Files.delete(site.resolve("apk/version.json"));
        u.checkForUpdate(true);
        await(() -> "Could not check for updates. Please check your internet connection."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void automaticChecksFollowTheAutoUpdateSetting() throws Exception {
        AppUpdater u = updater(NEWER + "}");
        Context c = activity;
        // An automatic check with autoUpd unset does nothing: updating stays false and the
        // last-check time stays 0.
        u.checkForUpdate(false);
        assertFalse(u.updating);
        assertEquals(0L, c.getSharedPreferences("upd", Context.MODE_PRIVATE).getLong("last", 0L));

        prefs().edit().putBoolean("autoUpd", true).commit();
        u.checkForUpdate(false);
        // With autoUpd on, the last-check time is already stored when the call returns.
        assertTrue(c.getSharedPreferences("upd", Context.MODE_PRIVATE).getLong("last", 0L) > 0L);
        // Lets the background check finish before the test ends.
        await(() -> !u.updating);
    }

    @Test
    public void updateStreamsTheServedApkIntoACommittedSession() throws Exception {
        // The seeded Random makes the 300,000 bytes the same on every run.
        byte[] apk = new byte[300_000];
        new Random(1).nextBytes(apk);
        Files.write(site.resolve("apk/app.apk"), apk);
        // latest.apk redirects to app.apk, so the download must follow a redirect.
        server.redirect("/apk/latest.apk", "app.apk");
        AppUpdater u = updater(NEWER + "}");
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // A one-element array lets the anonymous callback report whether the session finished
        // successfully.
        boolean[] committed = new boolean[1];
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int id) { }
            @Override public void onBadgingChanged(int id) { }
            @Override public void onActiveChanged(int id, boolean active) { }
            @Override public void onProgressChanged(int id, float progress) { }
            @Override public void onFinished(int id, boolean success) { committed[0] = success; }
        }, new Handler(Looper.getMainLooper()));

        u.checkForUpdate(true);
        // Accepting the offer starts the download.
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so the progress dialog is the latest one.
        idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading update…", shadowOf(progress).getTitle().toString());
        // In the progress layout, child 0 is the bar and child 1 the status text.
        ViewGroup layout = (ViewGroup) shadowOf(progress).getView();
        TextView status = (TextView) layout.getChildAt(1);
        // Installing… appears after the whole APK is streamed, by which point the bar is at 100
        // and the session has committed.
        await(() -> "Installing…".equals(status.getText().toString()));
        assertEquals(100, ((ProgressBar) layout.getChildAt(0)).getProgress());
        assertTrue(committed[0]);
        assertFalse(u.updating);
        // The progress dialog closes itself within 4 seconds after install.
        idleFor(4_000);
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        AppUpdater u = updater(null);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // missing.apk is not in the site folder, so the download fails.
        u.apkUrl = "https://vardex.example/apk/missing.apk";
        // The progress dialog opens at once, before the download fails.
        u.confirmWifiDownload();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertFalse(u.updating);

        // The progress title follows the chosen language.
        String[][] titles = {{"ru", "Загрузка обновления…"}, {"tr", "Güncelleme indiriliyor…"}};
        // Each round fails like the first; awaiting !updating keeps the next round from starting
        // while a download is still running.
        for (String[] t : titles) {
            prefs().edit().putString("lang", t[0]).commit();
            u.confirmWifiDownload();
            assertEquals(t[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            await(() -> !u.updating);
        }
    }

    @Test
    public void installResultToastsFailuresButNotAborts() {
        start();
        // STATUS_FAILURE_ABORTED shows no toast.
        new InstallReceiver().onReceive(activity, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED));
        assertEquals(0, ShadowToast.shownToastCount());
        // Other failures toast "Update failed: " followed by EXTRA_STATUS_MESSAGE.
        new InstallReceiver().onReceive(activity, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "conflict"));
        assertEquals("Update failed: conflict", ShadowToast.getTextOfLatestToast());
    }
}
