/*
 * Builds and posts the app's notifications: it keeps one channel per category plus vip and quiet
 * channels, chooses which one a message goes to, and routes taps back into MainActivity.
 * showNotification is the entry point. It checks the category against the user's switches and
 * quiet hours read from the shared prefs file, calls createChannels so the chosen channel exists,
 * then builds three PendingIntents and posts. Every label passes through localize at the moment it
 * is built, so channel names and action labels follow the saved lang setting.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import az.protechtor.app.MainActivity;
import az.protechtor.app.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * All settings used here live in the "pt" file. Going through the application context means any
 * Context given returns that same file.
 */
public abstract class PushNotifier {
    /**
     * Every read in this class goes through this file, so push, n_<cat>, quiet and lang are all
     * looked up in one place; MODE_PRIVATE limits access to this app.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("pt", Context.MODE_PRIVATE);
    }

    // ── 6 bildiriş növü ──
    public static final String[] channelKeys = {"news", "models", "reply", "bulk", "premium", "update"};

    // general/warn/vip — push açarından və səssiz saatdan asılı deyil
    public static boolean isLegacyChannel(String cat) {
        // A null category returns false here, because the constant is the receiver of equals.
        return "general".equals(cat) || "warn".equals(cat) || "vip".equals(cat);
    }

    /**
     * Each call deletes the old pt_ channels, then creates or updates the six category channels
     * plus general, warn, vip and quiet. showNotification calls it before every post.
     */
    public static void createChannels(Context ctx) {
        // Notification channels exist only from API 26. Below that, showNotification sets priority
        // on the builder instead.
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        if (nm == null) return;

        // Köhnə pt_ prefix channel-lərini sil
        String[] legacyIds = {"news","models","reply","bulk","premium","update","general","warn","vip","quiet"};
        // Each delete has its own try, so one failing id does not stop removal of the others.
        // After this, only the pt2_ ids are left.
        for (String k : legacyIds) try { nm.deleteNotificationChannel("pt_" + k); } catch (Exception ignored) {}

        // 6 xəbər kanalı
        for (String k : channelKeys) {
            // Labels are rebuilt on every call, in whatever language getLanguage returns at that
            // moment.
            String name;
            switch (k) {
                case "news":    name = localize(ctx, "Admin xəbərləri", "Новости администрации", "Yönetici duyuruları", "Admin news"); break;
                case "models": name = localize(ctx, "Baza yenilənmələri", "Обновления базы", "Veritabanı güncellemeleri", "Database updates"); break;
                case "reply":  name = localize(ctx, "Müraciət bildirişləri", "Уведомления по обращениям", "Talep bildirimleri", "Request notifications"); break;
                case "bulk":   name = localize(ctx, "Toplu mesajlar", "Общие сообщения", "Toplu mesajlar", "Bulk messages"); break;
                case "premium": name = localize(ctx, "Premium bildirişləri", "Уведомления Premium", "Premium bildirimleri", "Premium notifications"); break;
                case "update": name = localize(ctx, "Yeniləmə xəbərdarlığı", "Уведомления об обновлениях", "Güncelleme uyarısı", "Update alerts"); break;
                case "general": name = localize(ctx, "Admindən şəxsi mesajlar", "Личные сообщения администрации", "Yöneticiden kişisel mesajlar", "Personal messages from admin"); break;
                case "vip":    name = localize(ctx, "Vacib bildirişlər", "Важные уведомления", "Önemli bildirimler", "Important notifications"); break;
                case "warn":   name = localize(ctx, "Admin xəbərdarlıqları", "Предупреждения администрации", "Yönetici uyarıları", "Admin warnings"); break;
                default:       name = localize(ctx, "Səssiz rejim", "Тихий режим", "Sessiz mod", "Quiet mode"); break;
            }
            // Creating an id that already exists only updates its name. Calling this again
            // refreshes names to the current language, while importance and vibration stay as
            // first created.
            nm.createNotificationChannel(createChannel("pt2_" + k, name, false));
        }
        // Şəxsi mesajlar
        nm.createNotificationChannel(createChannel("pt2_general",
            localize(ctx, "Admindən şəxsi mesajlar", "Личные сообщения администрации", "Yöneticiden kişisel mesajlar", "Personal messages from admin"),
            false));
        nm.createNotificationChannel(createChannel("pt2_warn",
            localize(ctx, "Admin xəbərdarlıqları", "Предупреждения администрации", "Yönetici uyarıları", "Admin warnings"),
            false));
        // Only vip gets the urgent pattern, with longer pulses.
        nm.createNotificationChannel(createChannel("pt2_vip",
            localize(ctx, "Vacib bildirişlər", "Важные уведомления", "Önemli bildirimler", "Important notifications"),
            true));
        // "Səssiz saat" kanalı
        NotificationChannel q = new NotificationChannel(
            "pt2_quiet", localize(ctx, "Səssiz rejim", "Тихий режим", "Sessiz mod", "Quiet mode"),
            NotificationManager.IMPORTANCE_LOW);
        // The quiet channel is low importance with no sound or vibration. It is used during quiet
        // hours.
        q.setSound(null, null); q.enableVibration(false);
        // Quiet is built inline rather than through createChannel, because createChannel always
        // sets high importance and a vibration pattern.
        nm.createNotificationChannel(q);
    }

    /**
     * Patterns are wait/vibrate/pause/vibrate in ms. Urgent starts at once and buzzes 400, pauses
     * 200, buzzes 400; the normal pattern is 250, 150, 250.
     */
    public static NotificationChannel createChannel(String id, String name, boolean urgent) {
        // Requires API 26, like NotificationChannel itself; every call here sits inside
        // createChannels after its SDK check. IMPORTANCE_HIGH lets these channels show as heads-up
        // notifications with sound.
        NotificationChannel c = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        c.enableVibration(true);
        c.setVibrationPattern(urgent
            ? new long[]{0, 400, 200, 400}
            : new long[]{0, 250, 150, 250});
        c.setShowBadge(true);
        c.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        c.setBypassDnd(false);
        c.setLightColor(0xFF2196F3);
        return c;
    }

    /**
     * A saved "lang" wins, and an empty one falls back to the device locale. Anything other than
     * ru, tr or en becomes az, so a device in "de" gets az.
     */
    public static String getLanguage(Context ctx) {
        // An unset lang and an empty one are handled alike, because the default passed to
        // getString is empty.
        String l = getPrefs(ctx).getString("lang", "");
        // getLanguage gives the lowercase language code, for example "ru" on a Russian device,
        // which then passes the check below unchanged.
        if (l.isEmpty()) l = Locale.getDefault().getLanguage();
        if (!"ru".equals(l) && !"tr".equals(l) && !"en".equals(l)) l = "az";
        return l;
    }

    /**
     * The category is settled first, because the toggles, quiet hours and channel choice all
     * depend on it.
     */
    public static void showNotification(Context ctx, String cat, String title, String body,
                                        String openTarget, String pid) {
        // Kateqoriya tanınmırsa general-ə map et
        if (!isLegacyChannel(cat)) {
            // A category outside general, warn and vip must match a channel key exactly, case
            // included, so "News" is unknown and becomes general.
            boolean known = false;
            for (String k : channelKeys) if (k.equals(cat)) { known = true; break; }
            // A null category also ends up here and becomes general.
            if (!known) cat = "general";
        }
        // Bildiriş açarları — general/warn/vip xaric hər kateqoriya üçün yoxlanılır
        if (!isLegacyChannel(cat)) {
            // The master "push" switch and the per-category "n_<cat>" switch both default to on.
            if (!getPrefs(ctx).getBoolean("push", true)) return;
            String key = "n_" + cat;
            SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("pt", Context.MODE_PRIVATE);
            if (!prefs.getBoolean(key, true)) return;
        }
        // A null, empty or whitespace-only body posts nothing.
        if (body == null || body.trim().isEmpty()) return;
        // title must not be null. An empty or blank title is replaced by a fixed fallback, so a
        // push with no title still shows a heading.
        if (title.trim().isEmpty()) title = "Vardex™";
        // vip is settled first because it overrides both the quiet and the category channel. For
        // example, news at 23:00 with quiet on goes to pt2_quiet, vip at that hour goes to
        // pt2_vip, and general and warn never set quiet, so they always use their own channels.
        final boolean vipKind  = "vip".equals(cat);
        // "Səssiz saat" (23:00–09:00) — general/warn/vip üçün tətbiq olunmur
        boolean quiet = false;
        if (!isLegacyChannel(cat)) {
            if (getPrefs(ctx).getBoolean("quiet", false)) {
                // Calendar.getInstance uses the device's default time zone, so quiet hours follow
                // the phone's local clock.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The window wraps past midnight: 23:30 and 08:59 are quiet, 09:00 is not.
                quiet = (hour >= 23 || hour < 9);
            }
        }
        // VIP → pt2_vip, səssiz saatda → pt2_quiet, qalanı → pt2_<kateqoriya>
        String chId = "pt2_" + (vipKind ? "vip" : (quiet ? "quiet" : cat));
        // Called on every post so the target channel exists before the builder refers to it.
        createChannels(ctx);

        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which then receives the extras
        // through onNewIntent instead of being recreated. NEW_TASK is needed because ctx may be a
        // service or receiver rather than an activity.
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // An explicit target wins. Otherwise the update category opens "update" and everything
        // else opens "notif".
        String open = (openTarget != null && !openTarget.isEmpty()) ? openTarget
                : ("update".equals(cat) ? "update" : "notif");
        intent.putExtra("pt_open", open);
        // pid — bildiriş mesajının id-si: yalnız [a-z0-9], ən çox 24 simvol
        String cleanPid = (pid != null) ? pid.replaceAll("[^a-z0-9]", "") : "";
        // Upper case counts as invalid, so "AB-12x" becomes "12x".
        if (cleanPid.length() > 24) cleanPid = cleanPid.substring(0, 24);
        // A pid with 30 valid characters keeps its first 24. A pid that cleans down to nothing
        // adds no pt_pid extra at all, so the activity sees it absent rather than empty.
        if (!cleanPid.isEmpty()) intent.putExtra("pt_pid", cleanPid);

        // The mask keeps 30 bits, so the code is non-negative, at most 1073741823, and requestCode
        // + 2 cannot overflow.
        int requestCode = (int) (System.currentTimeMillis() & 0x3FFFFFFF);
        // FLAG_IMMUTABLE meets the rule from API 31 that every PendingIntent states its
        // mutability. FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent that
        // already exists.
        PendingIntent pi = PendingIntent.getActivity(ctx, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ayrı request code-lar — PendingIntent-lər bir-birini əvəz etməsin
        PendingIntent piReply = PendingIntent.getActivity(ctx, requestCode + 1, new Intent(intent),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // piReply copies intent, so the action button opens the same target as a tap. This intent
        // is built on its own because its pt_open is always notif, while it carries the same pid.
        Intent intentBulk = new Intent(ctx, MainActivity.class);
        intentBulk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentBulk.putExtra("pt_open", "notif");
        if (!cleanPid.isEmpty()) intentBulk.putExtra("pt_pid", cleanPid);
        PendingIntent piBulk = PendingIntent.getActivity(ctx, requestCode + 2, intentBulk,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The action label follows where the tap leads.
        String replyLabel = "update".equals(open) ? localize(ctx, "Yenilə", "Обновить", "Güncelle", "Update")
                           : "chat".equals(open)   ? localize(ctx, "Cavab yaz", "Ответить", "Yanıtla", "Reply")
                           :                                                localize(ctx, "Aç", "Открыть", "Aç", "Open");
        String bulkLabel = localize(ctx, "Bildirişlər","Уведомления","Bildirimler","Notifications");

        // The channel-id constructor exists only from API 26.
        Notification.Builder nb = (Build.VERSION.SDK_INT >= 26)
            ? new Notification.Builder(ctx, chId) : new Notification.Builder(ctx);
        // BigTextStyle shows the whole body when the notification is expanded, where the content
        // text alone shows one line. setAutoCancel removes the notification once its content is
        // tapped.
        nb.setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(title).setContentText(body)
            .setStyle(new Notification.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(pi)
            .addAction(new Notification.Action.Builder(null, replyLabel, piReply).build())
            .setColor(0xFF2ECC71)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true);
        // Android 8-dən aşağı: kanal yoxdur, prioritet builder-də verilir
        if (Build.VERSION.SDK_INT < 26) {
            // Below API 26 urgency lives here. Quiet posts get LOW and no defaults, so they stay
            // silent. General, warn and vip get MAX, and other categories get HIGH, both with the
            // default sound, vibration and lights.
            if (quiet) nb.setPriority(Notification.PRIORITY_LOW);
            else       nb.setPriority(isLegacyChannel(cat) ? Notification.PRIORITY_MAX : Notification.PRIORITY_HIGH)
                         .setDefaults(Notification.DEFAULT_ALL);
        }
        // The extra action to the notifications list is added only when the main tap does not
        // already open it.
        if (!"notif".equals(open)) nb.addAction(new Notification.Action.Builder(null, bulkLabel, piBulk).build());
        // Kilid ekranında tam görünür
        nb.setVisibility(Notification.VISIBILITY_PUBLIC);
        // VIP → ALARM, qalanı → MESSAGE
        nb.setCategory(vipKind ? Notification.CATEGORY_ALARM : Notification.CATEGORY_MESSAGE);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        // Using the time-based code as the id keeps each notification separate instead of
        // replacing the last. If posting throws SecurityException, the notification is dropped
        // silently.
        try { nm.notify(requestCode, nb.build()); } catch (SecurityException ignored) {}
    }

    /**
     * Arguments are in the order az, ru, tr, en, and az is the fallback.
     */
    public static String localize(Context ctx, String az, String ru, String tr, String en) {
        String l = getLanguage(ctx);
        // getLanguage returns only ru, tr, en or az, so the default branch only ever sees az.
        switch (l) { case "ru": return ru; case "tr": return tr; case "en": return en; default: return az; }
    }
}
