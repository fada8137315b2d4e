/*
 * Exposes native functions to page JavaScript: the "pt" preference store, premium reminder alarms,
 * sharing, file saving, reload and update actions, haptics, version and App Check data, and
 * battery and notification settings screens. Every entry first checks activity.started, which
 * MainWebClient sets from whether the current URL is an app URL, so other pages get no-ops or
 * empty values. JavascriptInterface methods run off the main thread, so anything touching UI is
 * posted through runOnUiThread as a task object carrying a numeric code. Preference reads and
 * writes happen directly, and getPrefs reports back the values setPref stores.
 */
package app.update;

import compat.VibrationCompat;
import tasks.BridgeTextTask;
import tasks.PrefNotifyTask;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.webkit.JavascriptInterface;

import az.protechtor.app.MainActivity;
import az.protechtor.app.PremiumReceiver;

import org.json.JSONObject;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    /** JS → Google ile oturum açmayı başlat */
    @JavascriptInterface
    public void googleSignIn() {
        if (!activity.started) return;
        activity.runOnUiThread(new MainActivityTask(activity, 3));
    }

    /** JS → SharedPreferences senkron */
    @JavascriptInterface
    public void setPref(String key, String val) {
        if (!activity.started || key == null) return;
        // rawVal keeps the original, possibly null, value for the change notification. val is
        // normalized to "" for the comparisons below.
        String rawVal = val;
        if (val == null) val = "";
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("pt", Context.MODE_PRIVATE);
        final android.content.SharedPreferences.Editor ed = sp.edit();
        // Only "1" and "true" count as on; any other text, including the "" that null becomes,
        // stores false.
        final boolean on = "1".equals(val) || "true".equals(val);
        switch (key) {
            case "push": case "quiet": case "autoUpd": case "keepOn":
                ed.putBoolean(key, on); break;
            case "updNet":
                // Any value other than "wifi" is stored as "any".
                ed.putString(key, "wifi".equals(val) ? "wifi" : "any"); break;
            default:
                // Channel toggles use "n_" plus a key listed in PushNotifier.channelKeys. Unknown
                // channels and any other key return here without applying or notifying, so setPref
                // never writes keys outside these cases.
                if (key.startsWith("n_")) {
                    String t = key.substring(2);
                    boolean ok = false;
                    for (String c : PushNotifier.channelKeys) if (c.equals(t)) { ok = true; break; }
                    if (!ok) return;
                    ed.putBoolean(key, on); break;
                }
                return;
        }
        ed.apply();
        // The notification is posted only after a successful write, and PrefNotifyTask receives
        // the key and the raw, unnormalized value.
        activity.runOnUiThread(new PrefNotifyTask(this, key, rawVal, 1));
    }

    /** JS → premium bitiş tarihini yerleştir (AlarmManager alarmları) */
    @JavascriptInterface
    public void setPremiumEnd(double epoch) {
        if (!activity.started) return;
        // The double is truncated to whole milliseconds. A value equal to the stored premEnd
        // (default -1 when unset) returns early, so repeating the same date leaves the alarms
        // untouched.
        long end = (long) epoch;
        if (end == PushNotifier.getPrefs(activity).getLong("premEnd", -1)) return; // aynı tarih, yeniden yerleştirme
        PushNotifier.getPrefs(activity).edit().putLong("premEnd", end).apply();
        Context ctx = activity;
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        long now = System.currentTimeMillis();
        // Her hatırlatma için: eski alarmı iptal et, bitişten o kadar gün önceye yenisini kur
        for (int i = 0; i < 3; i++) {
            Intent intent = new Intent(ctx, PremiumReceiver.class);
            int[] days = PremiumReceiver.reminderDays;
            PendingIntent pi = PendingIntent.getBroadcast(ctx, i + 300, intent.putExtra("d", days[i]),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pi);
            // Example: for a 7-day reminder, at = end - 604,800,000 ms. An end of 0 or below, or a
            // time already past, leaves that slot cancelled with nothing rescheduled.
            long at = end - days[i] * 86400000L;
            if (end > 0L && at > now) {
                am.set(AlarmManager.RTC_WAKEUP, at, pi);
            }
        }
    }

    /** JS → metni paylaş (en fazla 1000 karakter) */
    @JavascriptInterface
    public void share(String text) {
        if (!activity.started || text == null) return;
        // Text longer than 1000 characters is cut to its first 1000.
        if (text.length() > 1000) text = text.substring(0, 1000);
        activity.runOnUiThread(new BridgeTextTask(this, text, 4));
    }

    /** JS → önbelleği temizle */
    @JavascriptInterface
    public void clearCache() {
        if (!activity.started) return;
        activity.runOnUiThread(new MenuActionTask(this, 0));
    }

    /** Yedek indirmesi: blob/data indirme bağlantısını native dosyaya kaydet (WebView indirme yöneticisi bunu işleyemez). */
    @JavascriptInterface
    public void saveFile(String name, String mime, String b64) {
        if (!activity.started) return;
        // name, mime and b64 are passed to SaveFileTask unchecked. From the injected page script,
        // b64 is the base64 payload of a data URL.
        activity.runOnUiThread(new SaveFileTask(this, b64, mime, name));
    }

    /** JS → sayfayı yenile */
    @JavascriptInterface
    public void reload() {
        if (!activity.started) return;
        activity.runOnUiThread(new MenuActionTask(this, 1));
    }

    /** JS → push token (FCM) döndür */
    @JavascriptInterface
    public String pushToken() {
        if (!activity.started) return "";
        // Returns the stored "fcm" value, or "" when none has been saved.
        return PushNotifier.getPrefs(activity).getString("fcm", "");
    }

    /** JS → bildirim izni + kanal durumu */
    @JavascriptInterface
    public String getPrefs() {
        // Return contract: "" when the page is not an app page, "{}" when building the JSON
        // throws, otherwise the full object.
        if (!activity.started) return "";
        try {
            JSONObject o = new JSONObject();
            Context ctx = activity.getApplicationContext();
            SharedPreferences p = ctx.getSharedPreferences("pt", Context.MODE_PRIVATE);
            // The defaults match what an unset preference means in setPref's store: push and every
            // channel type on, quiet off, autoUpd on, updNet "any", keepOn off.
            o.put("push", p.getBoolean("push", true));
            JSONObject tp = new JSONObject();
            for (String key : PushNotifier.channelKeys) {
                String sk = "n_" + key;
                tp.put(key, activity.getApplicationContext().getSharedPreferences("pt", Context.MODE_PRIVATE).getBoolean(sk, true));
            }
            o.put("types", tp);
            o.put("quiet", p.getBoolean("quiet", false));
            // quietFrom and quietTo are fixed values, not read from preferences.
            o.put("quietFrom", 23);
            o.put("quietTo", 9);
            o.put("autoUpd", p.getBoolean("autoUpd", true));
            o.put("updNet", p.getString("updNet", "any"));
            o.put("keepOn", p.getBoolean("keepOn", false));
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Permission is reported as granted when no NotificationManager is available.
            o.put("perm", nm == null || nm.areNotificationsEnabled());
            o.put("batt", activity.isBatteryUnrestricted());
            o.put("ver", AppUpdater.getVersionName(activity));
            // "code" is the formatted version code, whereas appCode returns the raw number as a
            // string.
            o.put("code", AppUpdater.formatVersion(AppUpdater.getVersionCode(activity)));
            return o.toString();
        } catch (Exception e) { return "{}"; }
    }

    /** Manuel güncelleme denetimi */
    @JavascriptInterface
    public void checkUpdate() {
        if (!activity.started) return;
        activity.runOnUiThread(new MenuActionTask(this, 2));
    }

    /** JS → dil ayarı */
    @JavascriptInterface
    public void setLang(String lang) {
        if (!activity.started || lang == null) return;
        SharedPreferences p = PushNotifier.getPrefs(activity);
        // An unchanged language returns before writing or calling createChannels, so channels are
        // rebuilt only on an actual change.
        if (lang.equals(p.getString("lang", ""))) return;
        activity.getApplicationContext().getSharedPreferences("pt", Context.MODE_PRIVATE).edit().putString("lang", lang).apply();
        PushNotifier.createChannels(activity);
    }

    /** JS → güncellemeyi başlat */
    @JavascriptInterface
    public void startUpdate() {
        if (!activity.started) return;
        activity.runOnUiThread(new MenuActionTask(this, 4));
    }

    /** JS → dokunsal geri bildirim.
     *  ms: süre (20..600ms clamp). amp: 0..255 şiddeti (0 veya cihaz desteklemiyorsa yok sayılır). */
    @JavascriptInterface
    public void vibrate(int ms, int amp) {
        if (!activity.started) return;
        // The duration is clamped to 20..600 ms: ms 5 becomes 20, and ms 1000 becomes 600.
        int d = Math.max(20, Math.min(ms, 600));
        try {
            int api = Build.VERSION.SDK_INT;
            Vibrator vib;
            // On API 31+ the default vibrator comes from VibratorManager, falling back to the
            // legacy service when that manager is null.
            if (api >= 31) {
                VibratorManager vm = (VibratorManager) activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                vib = vm != null ? vm.getDefaultVibrator()
                                 : (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            } else {
                vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vib != null && vib.hasVibrator()) {
                if (api >= 26) {
                    // Amplitude applies only when amp > 0 and the hardware supports amplitude
                    // control, clamped to 1..255 (amp 300 becomes 255); otherwise
                    // DEFAULT_AMPLITUDE is used.
                    int sa = (amp > 0 && vib.hasAmplitudeControl()) ? Math.max(1, Math.min(255, amp)) : VibrationEffect.DEFAULT_AMPLITUDE;
                    VibrationEffect ve = VibrationCompat.createOneShot(sa, d);
                    if (api >= 33) {
                        // Android 13+: VibrationAttributes
                        vib.vibrate(ve, BuildCompat.createVibration());
                        return;
                    }
                    // The API 26–32 path passes alarm usage attributes with the effect.
                    vib.vibrate(ve, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    return;
                }
                // Below API 26, only a duration can be given.
                vib.vibrate(d);
                return;
            }
        } catch (Throwable t) {
            // yok sayılır; aşağıdaki yedek yola düşer
        }
        // Son çare: ana iş parçacığından
        activity.runOnUiThread(new MenuActionTask(this, 3));
    }

    /** JS → sürüm adı */
    @JavascriptInterface
    public String appVersion() {
        if (!activity.started) return "";
        return AppUpdater.getVersionName(activity);
    }

    @JavascriptInterface
    public String appCode() {
        if (!activity.started) return "";
        // The raw, unformatted version code.
        return String.valueOf(AppUpdater.getVersionCode(activity));
    }

    /**
     * Firebase App Check belirteci. Belirteç yoksa veya 2 dakikadan kısa sürede dolacaksa yenileme
     * başlatılır. Geri dönüş: süresi dolmamış son belirteç, yoksa boş dize.
     */
    @JavascriptInterface
    public String appCheckToken() {
        if (!activity.started) return "";
        // Refreshes when there is no token or when appCheckExpiresAt is less than 2 minutes
        // (120,000 ms) ahead of now.
        if (activity.appCheckToken.isEmpty() || activity.appCheckExpiresAt - System.currentTimeMillis() < 120_000)
            activity.refreshAppCheckToken();
        // The cached token is returned only while appCheckExpiresAt is still in the future;
        // otherwise "".
        return activity.appCheckExpiresAt > System.currentTimeMillis() ? activity.appCheckToken : "";
    }

    @JavascriptInterface
    public boolean batteryFree() {
        if (!activity.started) return false;
        return activity.isBatteryUnrestricted();
    }

    /** JS → pil muafiyeti iste */
    @JavascriptInterface
    public void askBattery() {
        if (!activity.started) return;
        activity.runOnUiThread(new MainActivityTask(activity, 2));
    }

    /** JS → bildirim kanal/izin ayar ekranını aç */
    @JavascriptInterface
    public void openNotifSettings() {
        if (!activity.started) return;
        activity.runOnUiThread(new MainActivityTask(activity, 4));
    }
}
