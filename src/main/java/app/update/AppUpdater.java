package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import az.protechtor.app.MainActivity;
import az.protechtor.app.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Checks for app updates and guides the user through download and install.
 *
 * <ul>
 *   <li>app resource {@code R.bool.app_force_store}: updates are handed off
 *       to the Play Store</li>
 *   <li>{@code minCode} in the {@code "upd"} preferences vs. the running
 *       versionCode: a forced update is checked regardless of the
 *       auto-update settings and the interval</li>
 *   <li>other automatic checks run at most every 3 hours</li>
 *   <li>user settings ({@code autoUpd}, {@code updNet} wifi/any): when
 *       auto-update is off, only forced updates are checked; on {@code wifi},
 *       metered networks are skipped or the user is asked first</li>
 *   <li>download progress is reported to the page through
 *       {@code window.ptUpdProgress}</li>
 * </ul>
 */
public final class AppUpdater {

    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set before the fetch thread starts; while true, every further check returns early.
     */
    public boolean updating;
    public boolean forceUpdate;
    public long remoteVersionCode;
    public String remoteVersionName = "";
    public String apkUrl = "";
    public String releaseNotes = "";
    public boolean awaitingInstallPermission;
    public AlertDialog dialog;

    public AppUpdater(MainActivity activity0) {
        this.activity = activity0;
    }

    /** Starts an update check. force=true skips the interval and the auto-update settings. */
    public final void checkForUpdate(boolean force) {
        Context context = activity;
        // Store builds hand updates off to the Play Store
        boolean forceStore = false;
        // A missing or unreadable resource counts as false, so the build is not a store build.
        try {
            forceStore = context.getResources().getBoolean(R.bool.app_force_store);
        } catch (Exception ignored) {
        }
        if (forceStore) {
            // In store builds only explicit checks open the store; automatic checks do nothing.
            if (force) {
                openStore();
            }
            return;
        }
        // One fetch at a time: a request while one runs is dropped, even a forced one.
        if (updating) {
            return;
        }
        SharedPreferences up = context.getSharedPreferences("upd", Context.MODE_PRIVATE);
        // An unreadable version gives 0 here, so any positive minCode forces the update.
        long current = getVersionCode(context);
        // With no stored minCode, isForced stays false for any non-negative version code.
        long minCode = up.getLong("minCode", 0L);
        // Forced: installed build is below the stored minCode
        boolean isForced = current < minCode;
        // Non-forced checks honor the user's auto-update settings
        if (!force && !isForced) {
            // Auto-update counts as on when the setting was never saved.
            if (!PushNotifier.getPrefs(context).getBoolean("autoUpd", true)) {
                return;
            }
            // updNet=wifi: skip the check on a metered network
            if ("wifi".equals(PushNotifier.getPrefs(context).getString("updNet", "any"))) {
                boolean metered;
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A null service or a failure counts as unmetered, so the check goes ahead.
                    metered = cm != null && cm.isActiveNetworkMetered();
                } catch (Exception e) {
                    metered = false;
                }
                if (metered) {
                    return;
                }
            }
        }
        long now = System.currentTimeMillis();
        // 3 h = 10,800,000 ms. Explicit and forced checks skip the interval; with no stored
        // "last", the first automatic check runs at once.
        if (force || isForced || now - up.getLong("last", 0L) >= 3 * 60 * 60 * 1000L) {
            // Stamped when the fetch starts, not when it finishes.
            up.edit().putLong("last", now).apply();
            // Set on this thread before the worker starts, so a second call cannot start another.
            updating = true;
            new Thread(new VersionFetcher(this, now, up, force)).start();
        }
    }

    /** Play Store page (market:// first, site fallback) */
    public final void openStore() {
        Context context = activity;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception ignored) {
            }
        }
    }

    /** updNet=wifi guard at the download moment: on wifi-only, a metered link asks
     * the user to confirm; otherwise the install gate is checked directly. */
    public final void confirmWifiDownload() {
        Context context = activity;
        boolean forceStore = false;
        try {
            forceStore = context.getResources().getBoolean(R.bool.app_force_store);
        } catch (Exception ignored) {
        }
        if (forceStore) {
            openStore();
            return;
        }
        // Any value other than "wifi", including unset, skips the network test.
        if (!"wifi".equals(PushNotifier.getPrefs(context).getString("updNet", "any"))) {
            requestInstallPermission();
            return;
        }
        boolean metered;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            metered = cm != null && cm.isActiveNetworkMetered();
        } catch (Exception e) {
            // An unreadable network state counts as unmetered, so the download goes on without
            // asking.
            metered = false;
        }
        if (!metered) {
            requestInstallPermission();
            return;
        }
        // Metered with wifi-only set: the download waits for the user; "Later" only closes the
        // dialog.
        new AlertDialog.Builder(context)
                .setTitle(
                        switch (PushNotifier.getLanguage(context)) {
                            case "en" -> "No Wi-Fi connection";
                            case "ru" -> "Нет подключения к Wi-Fi";
                            case "tr" -> "Wi-Fi bağlantısı yok";
                            default -> "Wi-Fi bağlantısı yoxdur";
                        })
                .setMessage(
                        switch (PushNotifier.getLanguage(context)) {
                            case "en" -> "«Wi-Fi only» is selected in settings. Download over mobile data?";
                            case "ru" -> "В настройках выбрано «Только Wi-Fi». Скачать через мобильный интернет?";
                            case "tr" -> "Ayarlarda «Yalnızca Wi-Fi» seçili. Mobil veriyle indirilsin mi?";
                            default -> "Tənzimləmələrdə «Yalnız Wi-Fi» seçilib. Yeniləmə mobil internet vasitəsilə yüklənsin?";
                        })
                .setPositiveButton(
                        switch (PushNotifier.getLanguage(context)) {
                            case "en" -> "Download";
                            case "ru" -> "Загрузить";
                            case "tr" -> "İndir";
                            default -> "Yüklə";
                        },
                        new DialogClickHandler(this, 0))
                .setNegativeButton(
                        switch (PushNotifier.getLanguage(context)) {
                            case "en" -> "Later";
                            case "ru" -> "Позже";
                            // "tr" has no case here and gets the default text.
                            default -> "Sonra";
                        },
                        null)
                .show();
    }

    /** Shows a message through the page's showAppToast; the callback gets the result. */
    public final void showToast(String status) {
        // status goes through jsonQuote so quotes or newlines cannot break the script; it yields
        // false when the page has no showAppToast.
        String script = "(function(){if(typeof showAppToast!=='function')return false;showAppToast("
                + jsonQuote(status)
                + ",3500);return true;})()";
        MainActivity.evaluateScript(script, new ToastCallback(this, status));
    }

    /** Install gate: unknown-sources permission, then straight to install. */
    public final void requestInstallPermission() {
        Context context = activity;
        // canRequestPackageInstalls exists from API 26; older releases go straight to the page
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            showToast(
                    switch (PushNotifier.getLanguage(context)) {
                        case "en" -> "Allow installs for Aegisline™ and return to the app";
                        case "ru" -> "Разрешите установку для Aegisline™ и вернитесь в приложение";
                        case "tr" -> "Aegisline™ için yükleme iznini etkinleştirin ve uygulamaya dönün";
                        default -> "Aegisline™ üçün quraşdırma icazəsini aktivləşdirin və tətbiqə qayıdın";
                    });
            // Set before leaving for settings; cleared again if the settings screen cannot open.
            awaitingInstallPermission = true;
            try {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName())));
            } catch (Exception e) {
                awaitingInstallPermission = false;
                // With no settings screen, this falls through to the same page check as a granted
                // permission.
                MainActivity.evaluateScript(
                        "!!window.ptUpdProgress",
                        new UpdateCallback(this, 0));
            }
            return;
        }
        MainActivity.evaluateScript(
                "!!window.ptUpdProgress", new UpdateCallback(this, 0));
    }

    /** Codes from 100000 up are shown as thousands.remainder: 123045 → "123.045". */
    public static String formatVersion(long code) {
        // Below 100000 the plain number is shown; the remainder is zero-padded, so 100005 →
        // "100.005".
        if (code >= 100000) {
            return (code / 1000) + "." + String.format(Locale.US, "%03d", code % 1000);
        }
        return String.valueOf(code);
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo p =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28+ reads the full long code; older releases only have the int versionCode.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? p.getLongVersionCode()
                    : p.versionCode;
        } catch (Exception e) {
            // 0 whenever the package info cannot be read.
            return 0L;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Failure gives an empty string; a package with no versionName can still return null.
            return "";
        }
    }

    public static HttpURLConnection openConnection(String u) throws Exception {
        // At most 6 requests: up to five redirects, then the sixth must be a 200.
        for (int i = 0; i < 6; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            c.setInstanceFollowRedirects(false); // redirects are followed manually below
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            int code = c.getResponseCode();
            if (code >= 300 && code < 400) {
                // A relative Location resolves against the current URL.
                u = new URL(new URL(u), c.getHeaderField("Location")).toString();
                // The redirect response is released before the next hop.
                c.disconnect();
                continue;
            }
            // Only 200 is accepted; 204, 206 and all errors throw with the code in the message.
            if (code != 200) {
                c.disconnect();
                throw new Exception("HTTP " + code);
            }
            // The caller owns the returned connection and must disconnect it.
            return c;
        }
        throw new Exception("too many redirects");
    }

    public static void reportProgress(int p) {
        MainActivity.evaluateScript(
                "window.ptUpdProgress&&ptUpdProgress(" + p + ")", new ValueCallbackNoop());
    }

    /** Quotes a string as a JSON literal; null becomes an empty string. */
    public static String jsonQuote(String s) {
        // Adds surrounding quotes and escapes, e.g. a"b → "a\"b".
        return JSONObject.quote(s == null ? "" : s);
    }
}
