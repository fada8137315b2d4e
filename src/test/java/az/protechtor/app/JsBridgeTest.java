/*
 * Drives the JsBridge methods the page reaches through PTAndroid, and checks their effects through
 * shadows, stored prefs and the last evaluated script. Most tests go through readyBridge, which
 * first finishes a load on the app host, because until then the bridge ignores calls and returns
 * empty strings. The areas covered are preferences and their JSON form, keep-screen-on, channel
 * language, share, cache clearing and reload, version and vibration, battery optimisation, the
 * notification permission flow, the timed first-run prompts, Google sign-in results and
 * premium-end reminders.
 */
package az.protechtor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialUnknownException;

import app.auth.GoogleSignInCallback;
import app.update.JsBridge;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.ShadowCredentialManager;

public class JsBridgeTest extends AppTestBase {

    private JsBridge readyBridge() {
        // start() also turns off the automatic update check, which is why getPrefs later reports
        // autoUpd as false.
        start();
        pageLoaded("https://site.example/");
        return bridge();
    }

    @Test
    public void nothingRunsOffAppPages() {
        // No page has loaded, so each call below must do nothing: no pref is written, no script
        // runs and the cache is not cleared.
        start();
        JsBridge b = bridge();
        b.setPref("push", "0");
        b.googleSignIn();
        b.clearCache();
        assertEquals("", b.getPrefs());
        assertEquals("", b.pushToken());
        assertFalse(prefs().contains("push"));
        assertNull(js());
        assertFalse(web.wasClearCacheCalled());
    }

    @Test
    public void setPrefAndGetPrefsRoundTrip() throws Exception {
        JsBridge b = readyBridge();
        // Every accepted setPref tells the page through a guarded ptAppPrefsChanged call.
        b.setPref("push", "0");
        assertEquals("window.ptAppPrefsChanged&&ptAppPrefsChanged()", js());
        b.setPref("n_news", "false");
        b.setPref("n_reply", "true");
        b.setPref("updNet", "wifi");
        b.setPref("quiet", "1");
        // Only known keys are stored, so an unknown notification type and an unrelated key are
        // both dropped. Boolean values are accepted as "0"/"1" and "false"/"true".
        b.setPref("n_unknown", "1");
        b.setPref("other", "1");
        assertFalse(prefs().contains("n_unknown"));
        assertFalse(prefs().contains("other"));

        // getPrefs reports the top-level switches, the update network, quiet hours and version
        // fields, with each notification type under types. A type never set, such as bulk, reads
        // as true, and quietFrom reads 23 when never set.
        JSONObject o = new JSONObject(b.getPrefs());
        assertFalse(o.getBoolean("push"));
        assertFalse(o.getJSONObject("types").getBoolean("news"));
        assertTrue(o.getJSONObject("types").getBoolean("reply"));
        assertTrue(o.getJSONObject("types").getBoolean("bulk"));
        assertEquals("wifi", o.getString("updNet"));
        assertTrue(o.getBoolean("quiet"));
        assertFalse(o.getBoolean("autoUpd"));
        assertEquals(23, o.getInt("quietFrom"));
        assertEquals("1.0.5", o.getString("ver"));
        // Here code has the form 100.005, while appCode() below returns 100005.
        assertEquals("100.005", o.getString("code"));
    }

    @Test
    public void keepOnAppliesAtOnceAndOnResume() {
        JsBridge b = readyBridge();
        // keepOn changes the window flag at once, in both directions.
        b.setPref("keepOn", "1");
        assertTrue(keepsScreenOn());
        b.setPref("keepOn", "0");
        assertFalse(keepsScreenOn());
        // The pref is written directly, not through the bridge, so the flag comes back only
        // because resume re-reads it.
        prefs().edit().putBoolean("keepOn", true).commit();
        controller.pause().resume();
        assertTrue(keepsScreenOn());
    }

    private boolean keepsScreenOn() {
        // Tests only the FLAG_KEEP_SCREEN_ON bit, whatever other window flags are set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void setLangRenamesTheChannels() {
        JsBridge b = readyBridge();
        // setLang stores the language and renames the channels that already exist. Before this
        // call the news channel has its default name, as MainActivityTest checks.
        b.setLang("ru");
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals("Новости администрации", nm.getNotificationChannel("pt2_news").getName().toString());
        assertEquals("Важные уведомления", nm.getNotificationChannel("pt2_vip").getName().toString());
        assertEquals("ru", prefs().getString("lang", ""));
    }

    @Test
    public void shareClearCacheAndReload() {
        JsBridge b = readyBridge();
        // The text goes into an ACTION_SEND intent wrapped in a chooser, so the inner intent is
        // read from EXTRA_INTENT.
        b.share("look at this");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("look at this", send.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing covers both the WebView cache and the page's Cache Storage through the injected
        // script, which then reloads the page, followed by a toast.
        b.clearCache();
        assertTrue(web.wasClearCacheCalled());
        assertTrue(js().contains("caches.keys()") && js().contains("location.reload()"));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        // reload() ignores this deeper URL: it clears history and loads the app's root URL.
        activity.webView.loadUrl("https://site.example/deep");
        b.reload();
        assertTrue(web.wasClearHistoryCalled());
        assertEquals("https://site.example/", web.getLastLoadedUrl());
    }

    @Test
    public void versionAndVibration() {
        JsBridge b = readyBridge();
        assertEquals("1.0.5", b.appVersion());
        assertEquals("100005", b.appCode());
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // The shadow records 20 ms for (5, 0) and 600 ms for (1000, 300), so the arguments are not
        // passed through unchanged.
        b.vibrate(5, 0);
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        b.vibrate(1000, 300);
        assertEquals(600, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void batteryStateAndRequest() {
        JsBridge b = readyBridge();
        PowerManager pm = activity.getSystemService(PowerManager.class);
        // The app is not exempt here, so batteryFree is false and askBattery opens the exemption
        // request for this package.
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.getPackageName(), false);
        assertFalse(b.batteryFree());
        b.askBattery();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:az.protechtor.app", ask.getDataString());

        // Once exempt, askBattery starts nothing, and the queue of started activities stays empty.
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertTrue(b.batteryFree());
        b.askBattery();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openNotifSettingsAsksOnceThenOpensSettings() {
        JsBridge b = readyBridge();
        // With notifications disabled, the first call asks for POST_NOTIFICATIONS with request
        // code 103, and the second opens the app's notification settings instead of asking again.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        b.openNotifSettings();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, req.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, req.requestedPermissions[0]);

        b.openNotifSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("az.protechtor.app", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // A granted result for code 103 tells the page that prefs changed, so it can refresh what
        // it shows.
        activity.onRequestPermissionsResult(103, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("window.ptAppPrefsChanged&&ptAppPrefsChanged()", js());
    }

    @Test
    public void oneTimePromptsForNotificationsAndBattery() {
        start();
        ShadowActivity sa = shadowOf(activity);
        // Timeline after start: the notification request comes at 2.5 s, not at 2.4 s. The battery
        // request comes at 6 s, not at 5.9 s.
        idleFor(2_400);
        assertNull(sa.getLastRequestedPermission());
        idleFor(100);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, sa.getLastRequestedPermission().requestedPermissions[0]);
        // This entry is consumed so the next check sees only the battery screen.
        sa.getNextStartedActivity(); // the system permission screen
        idleFor(3_400);
        assertNull(sa.getNextStartedActivity());
        idleFor(100);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, sa.getNextStartedActivity().getAction());

        // A fresh activity in the same test waits 10 s and prompts for nothing, so both prompts
        // run once and the once is remembered across activity instances.
        controller.pause().stop().destroy();
        start();
        idleFor(10_000);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googleSignInAnswersThePageWithAnIdToken() {
        JsBridge b = readyBridge();
        b.googleSignIn();
        // The stub credential manager answers through a posted task, so idle() must run before the
        // result can reach the page.
        idle();
        // The expected token is derived by the stub from the app's web client id, which shows the
        // request carried that id.
        String token = ShadowCredentialManager.idTokenFor(activity.getString(R.string.default_web_client_id));
        assertEquals("window.__ptGoogleDone&&window.__ptGoogleDone('" + token + "',null)", js());
    }

    @Test
    public void googleSignInErrorsReachThePageAsCodes() {
        start();
        // The callback is built directly, with no page loaded, and its errors still reach the
        // page. Cancellation maps to popup-closed-by-user; any other failure maps to
        // internal-error.
        GoogleSignInCallback callback = new GoogleSignInCallback(4, activity);
        callback.onError(new GetCredentialCancellationException());
        assertEquals("window.__ptGoogleDone&&window.__ptGoogleDone(null,'auth/popup-closed-by-user')", js());
        callback.onError(new GetCredentialUnknownException());
        assertEquals("window.__ptGoogleDone&&window.__ptGoogleDone(null,'auth/internal-error')", js());
    }

    @Test
    public void premiumEndSchedulesThreeRemindersThatPostNotifications() {
        JsBridge b = readyBridge();
        AlarmManager am = activity.getSystemService(AlarmManager.class);
        // End 30 days ahead gives three reminders, the earliest 7 days before the end.
        long end = System.currentTimeMillis() + 30L * 86_400_000L;
        b.setPremiumEnd(end);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(3, alarms.size());
        assertEquals(end - 7 * 86_400_000L, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());

        // An end of 0 cancels every pending reminder.
        b.setPremiumEnd(0);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

        // Fires one reminder directly with d = 3. It must post on the premium channel with 3 days
        // in the text and a tap intent aimed at an explicit component.
        new PremiumReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(activity, PremiumReceiver.class).putExtra("d", 3));
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("pt2_premium", posted.get(0).getChannelId());
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("3 days"));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("premium", tap.getStringExtra("pt_open"));
        assertNotNull(tap.getComponent());
    }
}
