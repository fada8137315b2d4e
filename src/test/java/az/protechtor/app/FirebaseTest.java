/*
 * Checks the Firebase-backed paths: the push token reaching prefs and the page, App Check token
 * caching and refresh, push messages turned into notifications on per-category channels, and the
 * installer status receiver. Push messages are simulated by starting PushMessagingService with an
 * intent whose extras are the message data. Notifications pile up in the shadow
 * NotificationManager, so counts in one test are cumulative. The async token tests release or poll
 * background work and use await to run what it posts to the main looper.
 */
package az.protechtor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.update.JsBridge;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FirebaseTest extends AppTestBase {

    @Test
    public void pushTokenIsStoredAndAnnouncedToThePage() throws Exception {
        // Hold the messaging executor so the page is ready before the token arrives.
        CountDownLatch hold = new CountDownLatch(1);
        // The blocking task is queued before start(), so the token work the activity starts stays
        // behind it until the latch is released.
        FirebaseMessaging.getInstance(FirebaseApp.getInstance()).backgroundExecutor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        start();
        pageLoaded("https://site.example/");
        // The latch still holds the executor, so no token has been stored yet.
        assertEquals("", prefs().getString("fcm", ""));
        hold.countDown();
        await(() -> !prefs().getString("fcm", "").isEmpty());
        // Once the token is stored, the page is told through a guarded call that does nothing if
        // the page defines no ptOnPushToken.
        assertEquals("window.ptOnPushToken&&ptOnPushToken()", js());
        assertEquals(prefs().getString("fcm", ""), bridge().pushToken());
        // The bridge hands out the same token Firebase itself reports, not a value it derived.
        assertEquals(FirebaseMessaging.getInstance(FirebaseApp.getInstance()).blockingGetToken(), bridge().pushToken());
    }

    @Test
    public void appCheckTokenIsGivenWhileValidAndRefreshed() throws Exception {
        start();
        pageLoaded("https://site.example/");
        // The App Check token is fetched in the background after the app page loads.
        await(() -> !activity.appCheckToken.isEmpty());
        JsBridge b = bridge();
        String first = activity.appCheckToken;
        long hour = activity.appCheckExpiresAt - System.currentTimeMillis();
        // The expiry is about one hour ahead: more than 59 minutes after time has passed since the
        // fetch, and never more than 60.
        assertTrue(hour > 59 * 60_000L && hour <= 60 * 60_000L);
        assertEquals(first, b.appCheckToken());

        // Expired, and asked again within 30 s of the last request: nothing until a refresh.
        activity.appCheckExpiresAt = System.currentTimeMillis() - 1;
        // The initial fetch just set lastTokenCheckTime, so this call is inside the 30 s window
        // and starts no refresh.
        assertEquals("", b.appCheckToken());
        // Zeroing the last check time makes the next call look overdue. That call still returns
        // "", but it starts a refresh, which await then waits for.
        activity.lastTokenCheckTime = 0;
        assertEquals("", b.appCheckToken());
        await(() -> !activity.appCheckToken.equals(first));
        assertEquals(activity.appCheckToken, b.appCheckToken());
    }

    /** A push message arrives; returns what is posted so far. */
    private List<Notification> push(String... data) {
        // Without the extra second, two pushes in the same millisecond would share a number, and
        // the second would replace the first instead of raising the count.
        idleFor(1_000); // notifications are numbered by the clock
        Intent message = new Intent(RuntimeEnvironment.getApplication(), PushMessagingService.class);
        // Arguments alternate key, value. An odd count would read past the end of the array.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Lists everything posted so far in this test, not just this message's notification.
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushMessagesPostOnTheirChannels() {
        // The tap intent carries the pid after the app's processing: for example, AB-12x arrives
        // as 12x.
        List<Notification> posted = push("cat", "news", "title", "Hi", "body", "News body", "pid", "AB-12x");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("pt2_news", n.getChannelId());
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("notif", tap.getStringExtra("pt_open"));
        assertEquals("12x", tap.getStringExtra("pt_pid"));

        // An unknown category such as strange falls back to the general channel.
        posted = push("cat", "strange", "body", "Who knows");
        assertTrue(channels(posted).contains("pt2_general"));
        // A news message with neither title nor body posts nothing, so the count stays at 2.
        assertEquals(2, push("cat", "news").size());

        // Turning the push pref off mutes news (the count stays 2), but a vip message still posts
        // and brings the count to 3.
        prefs().edit().putBoolean("push", false).commit();
        assertEquals(2, push("cat", "news", "body", "Muted").size());
        posted = push("cat", "vip", "body", "Important");
        assertEquals(3, posted.size());
        assertTrue(channels(posted).contains("pt2_vip"));
    }

    private static List<String> channels(List<Notification> posted) {
        return posted.stream().map(Notification::getChannelId).collect(Collectors.toList());
    }

    @Test
    public void installerConfirmationScreenIsStarted() {
        start();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // The status is PENDING_USER_ACTION with the system's confirmation intent in EXTRA_INTENT.
        // The receiver must start that intent, with NEW_TASK set, for the user to see it.
        new InstallReceiver().onReceive(activity, new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
