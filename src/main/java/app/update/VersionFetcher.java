/*
 * Fetches the remote version descriptor with a blocking HTTP read, stores its fields on the
 * updater, and decides whether to offer the update. An update exists when the remote code is above
 * the installed one and the download link starts with https. It is forced when the installed code
 * is below minCode. Manual and forced checks always show the update; otherwise a persisted random
 * bucket from 0 to 99 gates a staged rollout. The result goes to the handler as
 * UpdateResultShower, or as ErrorShower on any exception.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.json.JSONObject;

public final class VersionFetcher implements Runnable {
    public final AppUpdater updater;
    public final long requestTime;
    public final SharedPreferences prefs;
    public final boolean manual;

    public VersionFetcher(AppUpdater updater, long requestTime, SharedPreferences prefs, boolean manual) {
        this.updater = updater;
        this.requestTime = requestTime;
        this.prefs = prefs;
        this.manual = manual;
    }

    @Override
    public void run() {
        Handler h = updater.handler;
        Context ctx = updater.activity;
        try {
            // Appending the request time gives each check a distinct URL, which works together
            // with the disabled caches below.
            URL url = new URL("https://vardex.example/apk/version.json?t=" + requestTime);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setUseCaches(false);
            c.setRequestProperty("Cache-Control", "no-cache");
            String json;
            try (InputStream is = c.getInputStream();
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buf = new byte[4096]; int n;
                while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
                json = bos.toString("UTF-8");
            }

            JSONObject obj = new JSONObject(json);
            // remoteVersionCode receives versionCode, remoteVersionName receives versionName,
            // apkUrl receives url and releaseNotes receives notes. A missing field becomes 0 or
            // empty.
            updater.remoteVersionCode = obj.optLong("versionCode", 0);
            updater.remoteVersionName = obj.optString("versionName", "");
            updater.apkUrl = obj.optString("url", "");
            updater.releaseNotes = obj.optString("notes", "");
            // version.json-də dilə görə açıqlama: notes_<dil>. Varsa, "notes" əvəzinə göstərilir.
            String loc = PushNotifier.getLanguage(ctx);
            String perLocale = obj.optString("notes_" + loc, "");
            if (!perLocale.isEmpty()) updater.releaseNotes = perLocale;
            long cur = AppUpdater.getVersionCode(ctx);
            // A negative minCode is clamped to 0.
            long minCode = Math.max(0, obj.optLong("minCode", 0));
            // Staged rollout faizi (0-100). Yoxdursa 100 → bütün istifadəçi.
            int rolloutPct = obj.has("rollout")
                ? Math.max(0, Math.min(100, obj.optInt("rollout", 100)))
                : 100;
            // minCode is stored even when no update turns out to be available.
            prefs.edit().putLong("minCode", minCode).apply();
            // Example: installed 41 and remote 42 with an https link gives haveNew; a minCode of
            // 42 then forces it because 41 < 42.
            boolean haveNew = updater.remoteVersionCode > cur && updater.apkUrl.startsWith("https://");
            boolean forced  = haveNew && cur < minCode;
            updater.forceUpdate = forced;
            boolean show = false;
            if (haveNew) {
                if (manual || forced) {
                    show = true;
                } else {
                    SharedPreferences up = ctx.getSharedPreferences("upd", Context.MODE_PRIVATE);
                    int bucket = up.getInt("bucket", -1);
                    // The bucket is drawn once, kept in the upd preferences and reused, so a
                    // device stays on the same side of the rollout. A missing or out-of-range
                    // stored value is redrawn.
                    if (bucket < 0 || bucket > 99) {
                        bucket = new SecureRandom().nextInt(100);
                        up.edit().putInt("bucket", bucket).apply();
                    }
                    // Bucket 30 with rollout 25 hides the update, while rollout 50 shows it.
                    // Rollout 0 hides it from every automatic check and rollout 100 shows it to
                    // all.
                    show = bucket < rolloutPct;
                }
            }
            h.post(new UpdateResultShower(updater, show, manual));

        } catch (Exception e) {
            // Failures in connecting, reading or parsing all end here, with no updater fields
            // touched past the point of failure.
            h.post(new ErrorShower(updater, manual));
        }
    }
}
