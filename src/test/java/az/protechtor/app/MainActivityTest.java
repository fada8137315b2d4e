/*
 * Checks MainActivity's wiring through its WebView clients and activity fields: the first load and
 * registered clients, link routing, popup windows, back handling, the started and pageReady flags,
 * shared text, notification taps, file upload, file saving and window insets. Each
 * getNextStartedActivity call consumes one queued intent, so a null result means nothing further
 * was started. js() and getLastLoadedUrl show only the latest script and URL, which is why
 * assertions follow each action closely.
 */
package az.protechtor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;
import android.window.WindowOnBackInvokedDispatcher;

import app.update.BackCallback;
import app.update.ChromeClient;
import app.update.InsetsListener;
import app.update.JsBridge;
import app.update.MainWebClient;
import app.update.PopupWebClient;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherStartLoadsWebUrlWithBridgeAndClients() {
        start();
        // appHost comes from the host of the web_url resource, and routing and page-state
        // decisions compare against it.
        assertEquals(activity.getString(R.string.web_url), web.getLastLoadedUrl());
        assertEquals("site.example", activity.appHost);
        assertTrue(web.getJavascriptInterface("PTAndroid") instanceof JsBridge);
        assertTrue(web.getWebViewClient() instanceof MainWebClient);
        assertTrue(web.getWebChromeClient() instanceof ChromeClient);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // Before any setLang call, channels carry their default English names.
        assertEquals("Admin news", nm.getNotificationChannel("pt2_news").getName().toString());
        assertTrue(nm.getNotificationChannel("pt2_vip") != null);
    }

    @Test
    public void linkRouting() {
        start();
        MainWebClient client = (MainWebClient) web.getWebViewClient();
        ShadowActivity sa = shadowOf(activity);

        // false means the WebView keeps the load: the app host and fonts.gstatic.com stay inside,
        // and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://site.example/x", true)));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://fonts.gstatic.com/a", true)));
        assertNull(sa.getNextStartedActivity());

        // The launch flags named in the intent URI are not kept for URI grants. The started intent
        // carries none of the grant flags, is limited to BROWSABLE handlers and gets NEW_TASK.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                request("intent://x.example/#Intent;scheme=https;launchFlags=0x43;end", true)));
        Intent outside = sa.getNextStartedActivity();
        assertEquals(0, outside.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertTrue(outside.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // tel: opens the dialer, and a foreign https host opens outside with ACTION_VIEW on the
        // same URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("tel:123", true)));
        assertEquals(Intent.ACTION_DIAL, sa.getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://other.example/", true)));
        Intent view = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/", view.getDataString());

        // A main-frame Google OAuth page is blocked: the page gets auth/popup-blocked and no
        // browser is started.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView,
                request("https://accounts.google.com/o/oauth2/auth", true)));
        assertEquals("window.__ptGoogleDone&&window.__ptGoogleDone(null,'auth/popup-blocked')", js());
        assertNull(sa.getNextStartedActivity());

        // With checkActivities on, Robolectric refuses intents no app handles, so the mailto link
        // falls through to the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(activity.webView, request("mailto:a@site.example", true));
        assertEquals("No app found to open this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupHandsFirstUrlToMainViewThenIsDestroyed() {
        start();
        // Plays the page's window.open: onCreateWindow gets a message carrying a transport and
        // puts the popup WebView into it.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(web.getWebChromeClient().onCreateWindow(activity.webView, false, true, msg));
        WebView popup = transport.getWebView();
        PopupWebClient client = (PopupWebClient) shadowOf(popup).getWebViewClient();
        // about:blank is skipped, the first real URL is loaded in the main view, and later URLs
        // are ignored.
        client.onPageStarted(popup, "about:blank", null);
        client.onPageStarted(popup, "https://site.example/share", null);
        client.onPageStarted(popup, "https://site.example/second", null);
        assertEquals("https://site.example/share", web.getLastLoadedUrl());
        // The popup is destroyed in a posted task, so the looper must run before the check.
        idle();
        assertTrue(shadowOf(popup).wasDestroyCalled());
    }

    @Test
    public void backGoesThroughHistoryThenWarnsThenFinishes() {
        // What android:enableOnBackInvokedCallback sets; Debian's aapt does not know the attribute.
        ShadowApplication.setEnableOnBackInvokedCallback(true);
        start();
        // While history exists, back goes back in the WebView. With none left, the first press
        // only shows the toast.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Predictive back (API 33+) takes the same path.
        OnBackInvokedCallback registered = ((WindowOnBackInvokedDispatcher) activity.getWindow().getDecorView()
                .getViewRootImpl().getOnBackInvokedDispatcher()).mOnBackInvokedCallbacks
                .get(OnBackInvokedDispatcher.PRIORITY_DEFAULT).get(0);
        assertTrue(registered instanceof BackCallback);
        // This second press arrives through the registered predictive-back callback and finishes
        // the activity.
        registered.onBackInvoked();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLifecycleFollowsAppUrlsAndShowsOfflinePage() {
        start();
        // started stays false until a page on the app host has loaded.
        assertFalse(activity.started);
        pageLoaded("https://site.example/");
        assertTrue(activity.started);
        assertTrue(activity.pageReady);
        // The finished load injects the app marker and the hook that sends Google sign-in to the
        // bridge.
        assertTrue(js().contains("window.__ptApp=1") && js().contains("PTAndroid.googleSignIn()"));

        MainWebClient client = (MainWebClient) web.getWebViewClient();
        // Leaving for another host clears started, and a history update back to the app host, such
        // as a hash change, sets it again without a full load.
        client.onPageStarted(activity.webView, "https://other.example/", null);
        assertFalse(activity.started);
        client.doUpdateVisitedHistory(activity.webView, "https://site.example/#a", false);
        assertTrue(activity.started);

        // A failed subresource changes nothing. Only a main-frame failure loads the bundled
        // offline page.
        client.onReceivedError(activity.webView, request("https://site.example/img.png", false), null);
        assertEquals("https://site.example/", web.getLastLoadedUrl());
        client.onReceivedError(activity.webView, request("https://site.example/", true), null);
        assertEquals("file:///android_asset/offline.html", web.getLastLoadedUrl());
        pageLoaded("file:///android_asset/offline.html");
        assertTrue(activity.started);
        // The offline page counts as started but not as ready, so ready-only work such as pending
        // searches stays queued.
        assertFalse(activity.pageReady);
    }

    @Test
    public void sharedTextReachesSearchOnceThePageIsReady() {
        start(new Intent(launcher()).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "  find\n  this\ttext "));
        // Whitespace is collapsed and trimmed: "  find\n  this\ttext " becomes "find this text",
        // which waits in pendingSearch.
        assertEquals("find this text", activity.pendingSearch);
        pageLoaded("https://site.example/");
        // Once the page is ready, the search runs 900 ms later with the text quoted as a string,
        // and the pending value is cleared so it runs once.
        assertEquals("setTimeout(function(){window.ptAppSearch&&ptAppSearch(\"find this text\")},900)", js());
        assertNull(activity.pendingSearch);
    }

    @Test
    public void notificationTapOpensTheTargetAndUpdateChecksNatively() {
        start();
        pageLoaded("https://site.example/");
        activity.onNewIntent(new Intent(launcher()).putExtra("pt_open", "chat!").putExtra("pt_pid", "AB12x-9"));
        // The action and pid reach the page filtered: chat! becomes chat and AB12x-9 becomes 12x9.
        assertEquals("setTimeout(function(){window.ptAppOpen&&ptAppOpen('chat','12x9')},900)", js());

        activity.pageReady = false;
        activity.onNewIntent(new Intent(launcher()).putExtra("pt_open", "update"));
        // When the page is not ready, the action is kept for later.
        assertEquals("update", activity.pendingOpenAction);
        android.content.SharedPreferences upd = activity.getSharedPreferences("upd", Activity.MODE_PRIVATE);
        // The update action also starts a native update check 10 s later, and it records its time
        // under last in the upd prefs: still 0 at 9 s, set by 10 s.
        idleFor(9_000);
        assertEquals(0L, upd.getLong("last", 0L));
        idleFor(1_000);
        assertTrue(upd.getLong("last", 0L) > 0L);
    }

    @Test
    public void uploadChooserReturnsOneOrSeveralFiles() {
        start();
        // A one-element array lets the lambda store the result the chooser delivers.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = v -> got[0] = v;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[] {".json,image/png"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        assertTrue(web.getWebChromeClient().onShowFileChooser(activity.webView, callback, params));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The accept string ".json,image/png" becomes MIME types, and text/plain and
        // application/octet-stream are appended after them.
        assertArrayEquals(new String[] {"application/json", "image/png", "text/plain", "application/octet-stream"},
                pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        Uri one = Uri.parse("content://files/1");
        // A single data URI comes back as a one-element array. A ClipData result below yields
        // every item in order.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[] {one}, got[0]);

        web.getWebChromeClient().onShowFileChooser(activity.webView, callback, params);
        ClipData clip = ClipData.newRawUri("files", one);
        clip.addItem(new ClipData.Item(Uri.parse("content://files/2")));
        Intent several = new Intent();
        several.setClipData(clip);
        activity.onActivityResult(101, Activity.RESULT_OK, several);
        assertEquals(2, got[0].length);
        assertEquals("content://files/2", got[0][1].toString());
    }

    @Test
    public void saveFileWritesDecodedBytesToTheChosenDocument() throws Exception {
        start();
        pageLoaded("https://site.example/");
        // The type's parameters are dropped, so the create-document intent uses plain
        // application/json with the file name as its title.
        bridge().saveFile("backup.json", "application/json; charset=utf-8",
                Base64.encodeToString("{\"a\":1}".getBytes(), Base64.DEFAULT));
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, create.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        assertEquals("application/json", create.intent.getType());
        assertEquals("backup.json", create.intent.getStringExtra(Intent.EXTRA_TITLE));

        Uri doc = Uri.parse("content://docs/backup.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(doc, out);
        // The decoded bytes are held until the user picks a document, then written to that URI's
        // stream, followed by a toast.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals("{\"a\":1}", out.toString());
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());

        // With a null type, the call ends holding no bytes and shows the no-app toast.
        bridge().saveFile("x.bin", null, "A");
        assertNull(activity.pendingFileBytes);
        assertEquals("No app found to open this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insetsPadTheRoot() {
        start();
        View root = (View) activity.webView.getParent();
        // Bars give 24 at the top and 48 at the bottom, and the keyboard gives 300 at the bottom.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48))
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build();
        assertTrue(new InsetsListener().onApplyWindowInsets(root, insets).isConsumed());
        assertEquals(24, root.getPaddingTop());
        // The bottom padding is 300, neither 48 nor the sum 348, so the keyboard height replaces
        // the bar height, and the listener consumes the insets.
        assertEquals(300, root.getPaddingBottom());
    }
}
