/*
 * Boots MainActivity under Robolectric with a launcher intent and gives tests handles on the
 * activity, its lifecycle controller and the shadow of its WebView. start() must run first,
 * because every other instance helper reads the fields it sets. pageLoaded, bridge and js let a
 * test play the page's side: finish a load, call the PTAndroid interface and read the script the
 * app last ran. idle, idleFor and await advance the paused main looper, and await also waits for
 * background threads that post back to it. prefs() opens the same preference file the app reads.
 */
package az.protechtor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import app.update.JsBridge;
import app.update.MainWebClient;
import app.update.PushNotifier;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as the launcher does and drives its WebView the way a page would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Kept so tests can drive later lifecycle steps such as pause, resume and destroy on the same
     * activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /**
     * Shadow of activity.webView. It records loaded URLs, evaluated scripts, registered clients
     * and clear calls, so tests can check them without a real renderer.
     */
    protected ShadowWebView web;

    protected static Intent launcher() {
        // The explicit component makes the intent resolve straight to MainActivity, the same shape
        // a home-screen tap produces.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("az.protechtor.app", MainActivity.class.getName());
    }

    protected static SharedPreferences prefs() {
        // Going through PushNotifier.getPrefs means tests read and write the exact file the app
        // uses, not a copy.
        return PushNotifier.getPrefs(RuntimeEnvironment.getApplication());
    }

    protected MainActivity start(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so the WebView exists
        // and its first load is issued before this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        web = shadowOf(activity.webView);
        return activity;
    }

    /** Starts with the automatic update check off, so no check runs unless a test asks. */
    protected MainActivity start() {
        // commit() writes synchronously, so the flag is on disk before onCreate reads it.
        prefs().edit().putBoolean("autoUpd", false).commit();
        return start(launcher());
    }

    /** The page at url starts and finishes loading. */
    protected void pageLoaded(String url) {
        // The shadow WebView never runs a real page, so both client callbacks are called directly
        // and in the order a real load produces them.
        MainWebClient client = (MainWebClient) web.getWebViewClient();
        client.onPageStarted(activity.webView, url, null);
        client.onPageFinished(activity.webView, url);
    }

    protected JsBridge bridge() {
        // Returns null when no interface is registered under "PTAndroid", and that name must match
        // the one the activity registers.
        return (JsBridge) web.getJavascriptInterface("PTAndroid");
    }

    protected String js() {
        // Only the most recent script is kept, so a test has to read it before the next evaluation
        // replaces it. The result is null if nothing has run.
        return web.getLastEvaluatedJavascript();
    }

    protected static void idle() {
        // Runs the tasks that are due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        // Moves the paused clock forward, so delayed posts due within ms run in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after about 10 s (400 rounds of 25 ms). The sleep lets background threads
        // progress, and idle() then runs whatever they posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more after the loop, so a result that arrives in the last
        // round still passes.
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected static WebResourceRequest request(String url, boolean mainFrame) {
        // A fixed request in which only the URL and the main-frame flag vary: a GET with a user
        // gesture, no redirect and no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
