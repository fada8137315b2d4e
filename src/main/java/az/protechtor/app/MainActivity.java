/*
 * Hosts one WebView that loads the configured start URL and acts as the native side of the web
 * app. It configures the WebView and cookies, attaches the JS bridge and clients, starts App Check
 * and Firebase Messaging token requests, and schedules one-time permission prompts. Intents from
 * shares and notification taps become pending search or open actions, which dispatchPendingActions
 * forwards to page JavaScript only once pageReady is true. The static activityRef points at the
 * latest created instance, so receivers and static helpers can reach the live WebView, and static
 * URL helpers decide which links stay in the WebView and which go to external apps.
 */
package az.protechtor.app;

import security.IntentGuard;
import tasks.TokenOrIntentTask;

import app.update.AppUpdater;
import app.update.BackCallback;
import app.update.BuildCompat;
import app.update.ActivityHolder;
import app.update.InsetsListener;
import app.update.JsBridge;
import app.update.ChromeClient;
import app.update.MainWebClient;
import app.update.MainActivityTask;
import app.update.JsEvalTask;
import app.update.PushTokenListener;
import app.update.PushNotifier;
import app.update.UpdateCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.ContinueWithListener;
import com.google.android.gms.tasks.MainThreadExecutor;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.appcheck.internal.GetTokenContinuation;
import com.google.firebase.internal.DataCollectionConfigStorage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.ResultContinuation;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MainActivity extends Activity {

    public WebView webView;
    public String startUrl;
    public long lastBackPressTime = 0;
    /**
     * Holds the pending WebView file-chooser callback; onActivityResult answers it with the picked
     * URIs or null and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds bytes waiting for the user to pick a save location; onActivityResult for
     * SAVE_FILE_REQUEST consumes and clears them.
     */
    public byte[] pendingFileBytes;
    public static final int FILE_CHOOSER_REQUEST = 101;
    public static final int SAVE_FILE_REQUEST = 102;
    public static final int NOTIF_PERM_REQUEST = 103;

    // Səhifə hazırdırsa gözləyən axtarış/açılış əmrlərini JS-ə ötürür
    public final void dispatchPendingActions() {
        // Both branches require pageReady; while the page is not ready the values stay in their
        // fields for a later call.
        if (pageReady && pendingSearch != null) {
            // paylaşımdan gələn axtarışı səhifəyə ötür
            String q = JSONObject.quote(pendingSearch);
            pendingSearch = null;
            // The call runs after a 900 ms timeout, and only if the page defines the function.
            webView.evaluateJavascript("setTimeout(function(){window.ptAppSearch&&ptAppSearch(" + q + ")},900)", null);
        }
        if (pageReady && pendingOpenAction != null) {
            // bildirişdən gələn açılış əmrini ötür
            String act = pendingOpenAction;
            // A missing pid becomes an empty string, so the JS receives '' rather than the text
            // null.
            String pid = pendingPid == null ? "" : pendingPid;
            // The fields are cleared before the script runs, so a second dispatch does not repeat
            // the same open action.
            pendingOpenAction = null; pendingPid = "";
            webView.evaluateJavascript("setTimeout(function(){window.ptAppOpen&&ptAppOpen('" + act + "','" + pid + "')},900)", null);
        }
    }

    public volatile boolean started = false;
    // paylaşım/klikdən gələn pending işlər
    public String pendingSearch = null;
    public String pendingOpenAction;
    public String pendingPid = "";
    public boolean pageReady;
    public volatile String appCheckToken = "";
    public volatile long appCheckExpiresAt = 0;
    /**
     * Holds the time of the last App Check token request; refreshAppCheckToken compares against it
     * to allow one request per 30 seconds.
     */
    public volatile long lastTokenCheckTime = 0;
    /**
     * Replaced in onCreate, so it refers to the most recently created instance; being weak, it
     * does not keep a finished activity alive.
     */
    public static WeakReference<MainActivity> activityRef = new WeakReference<>(null);

    // Arxa plandan açıla bilməyən intent-i saxla; onResume() onu açır.
    public static Intent pendingIntent;

    public AppUpdater updateManager;

    // ── Back button handling ──

    @Override
    public final void onBackPressed() {
        handleBackPress();
    }

    public final void handleBackPress() {
        // WebView history takes priority, and the exit logic runs only when there is no page to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        // Double-back-to-exit detection
        long now = System.currentTimeMillis();
        // For example, a press 1 500 ms after the previous one finishes the activity. A gap of 2
        // 000 ms or more only records the time and shows the hint again.
        if (now - lastBackPressTime < 2000) {
            finish();
        } else {
            lastBackPressTime = now;
            // Detect language for exit hint
            String lang = PushNotifier.getLanguage(this);
            String msg;
            // Any language code other than en, ru or tr gets the Azerbaijani default.
            switch (lang) {
                case "en": msg = "Press again to exit"; break;
                case "ru": msg = "Нажмите ещё раз, чтобы выйти"; break;
                case "tr": msg = "Çıkmak için tekrar basın"; break;
                default: msg = "Çıxmaq üçün yenidən basın"; break;
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App Check: provayderi qur, avtomatik yeniləməni aç, dinləyici əlavə et və token istə
        try {
            DefaultFirebaseAppCheck appChk = FirebaseApp.getInstance().get(DefaultFirebaseAppCheck.class);
            FirebaseApp app = appChk.firebaseApp;
            app.checkNotDeleted();
            DataCollectionConfigStorage config = app.dataCollectionConfigStorage.get();
            boolean enabled;
            // The data-collection flag is read while holding the config object's lock.
            synchronized (config) {
                enabled = config.dataCollectionDefaultEnabled;
            }
            // The provider is set and auto-refresh enabled before the listener is added; the first
            // token then goes through the throttled refreshAppCheckToken.
            appChk.appCheckProvider = appChk.firebaseApp.get(AppCheckProvider.class);
            appChk.tokenRefreshManager.autoRefreshEnabled = enabled;
            appChk.tokenRefreshManager.autoRefreshEnabled = true;
            appChk.addAppCheckListener(new ActivityHolder(this));
            refreshAppCheckToken();
        } catch (Throwable ignored) {}
        startUrl = getString(R.string.web_url);
        appHost = Uri.parse(startUrl).getHost();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getResources().getColor(R.color.app_bg, getTheme()));

        webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.app_bg, getTheme()));
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The insets listener is attached only on API 35 and above.
        if (Build.VERSION.SDK_INT >= 35) {
            root.setOnApplyWindowInsetsListener(new InsetsListener());
        }

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // file: URLs are not loaded from disk, while content: URIs remain readable.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        // Windows opened by page JavaScript are allowed, which routes new-window requests to the
        // ChromeClient.
        s.setSupportMultipleWindows(true);
        s.setTextZoom(100);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(false);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        // The app token is appended to the default user agent, so requests from this WebView carry
        // it.
        s.setUserAgentString(s.getUserAgentString() + " ProTechtorApp");

        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);

        // Exposes JsBridge to page scripts as window.PTAndroid.
        webView.addJavascriptInterface(new JsBridge(this), "PTAndroid");

        webView.setWebViewClient(new MainWebClient(this));
        webView.setWebChromeClient(new ChromeClient(this));

        // Predictive Back on Android 13+: keep native WebView back history here.
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above, back gestures go through BackCallback registered on the
            // OnBackInvokedDispatcher; older levels use onBackPressed.
            BuildCompat.registerBackCallback(
                getOnBackInvokedDispatcher(), new BackCallback(this)
            );
        }

        // Update manager
        updateManager = new AppUpdater(this);

        // Track active instance
        activityRef = new WeakReference<>(this);

        PushNotifier.createChannels(this);

        // Firebase Messaging: tapşırıqları başlat və nəticəni dinləyiciyə ötür
        try {
            FirebaseMessaging messaging;
            // getInstance is called under the FirebaseMessaging class lock.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
            }
            ResultContinuation continuation = new ResultContinuation(2);
            Task messagingTask = messaging.readyTask;
            MainThreadExecutor executor = TaskExecutors.MAIN_THREAD;
            Task resultTask = new Task();
            // ResultContinuation(2) is chained onto the messaging ready task and run on the
            // main-thread executor.
            ContinueWithListener listener = new ContinueWithListener(executor, continuation, resultTask);
            messagingTask.listeners.add(listener);
            messagingTask.runListeners();
            TaskCompletionSource tokenSource = new TaskCompletionSource();
            TokenOrIntentTask tokenRunnable = new TokenOrIntentTask(messaging, tokenSource, 1);
            // The token request runs on the messaging background executor, and its result reaches
            // PushTokenListener when tokenSource completes.
            messaging.backgroundExecutor.execute(tokenRunnable);
            tokenSource.getTask().addOnCompleteListener(new PushTokenListener(this));
        } catch (Exception ignored) {}

        // Bir dəfə: bildiriş icazəsi (2.5 san sonra)
        if (Build.VERSION.SDK_INT >= 33) {
            android.content.SharedPreferences _p = getApplicationContext()
                    .getSharedPreferences("pt", MODE_PRIVATE);
            // The permAsked flag is written before the delayed task is posted, so this prompt is
            // scheduled only once while the prefs persist, even if the user never answers.
            if (!_p.getBoolean("permAsked", false)
                    && checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                _p.edit().putBoolean("permAsked", true).apply();
                // MainActivityTask mode 1 runs 2 500 ms later on the WebView's handler.
                webView.postDelayed(new MainActivityTask(this, 1), 2500);
            }
        }
        boolean hasInterval = false;
        try {
            // If the resource is missing, hasInterval stays false.
            hasInterval = getResources().getBoolean(R.bool.has_interval_ping);
        } catch (Exception ignored) {}
        // Bir dəfə: batareya optimizasiyası məhdudlaşdırırsa (6 san sonra)
        if (!hasInterval && !isBatteryUnrestricted()) {
            android.content.SharedPreferences _bp = getApplicationContext()
                    .getSharedPreferences("pt", MODE_PRIVATE);
            if (!_bp.getBoolean("battAsked", false)) {
                _bp.edit().putBoolean("battAsked", true).apply();
                webView.postDelayed(new MainActivityTask(this, 2), 6000);
            }
        }

        // Check if opened from notification or share
        handleIntent(getIntent());

        // A restored state replaces the initial load, so the WebView returns to its saved page and
        // history instead of startUrl.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(startUrl);
        }
    }

    /** Opens the system notification permission prompt or the notification settings. */
    public static void requestNotificationPermission(MainActivity a) {
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing happens when notifications are already enabled or the service is unavailable.
        if (nm == null || nm.areNotificationsEnabled()) return;
        int sdk = Build.VERSION.SDK_INT;
        // When the system says a rationale should be shown, the runtime prompt is requested again
        // directly.
        if (sdk >= 33 && a.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            a.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIF_PERM_REQUEST);
            return;
        }
        // Otherwise the runtime prompt is tried once more, guarded by the separate permAsked2
        // flag; after that only the settings screens are used.
        if (sdk >= 33 && a.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                != android.content.pm.PackageManager.PERMISSION_GRANTED
                && !a.getApplicationContext().getSharedPreferences("pt", MODE_PRIVATE).getBoolean("permAsked2", false)) {
            a.getApplicationContext().getSharedPreferences("pt", MODE_PRIVATE).edit()
                    .putBoolean("permAsked2", true).apply();
            a.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, NOTIF_PERM_REQUEST);
            return;
        }
        try {
            // The app's notification settings open first; if that activity cannot start, the app
            // details screen opens instead.
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", a.getPackageName());
            a.startActivity(intent);
        } catch (Exception e) {
            // köhnə sistemlərdə tətbiq məlumatı ekranına keç
            try {
                a.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + a.getPackageName())));
            } catch (Exception ignored) {}
        }
    }

    /** Report the blocked Google sign-in popup to the page and return to the start url. */
    public static void returnToStartUrl(MainActivity a) {
        // The page is told the popup was blocked, and startUrl reloads only when the current URL
        // lies outside it. For example, startUrl plus "#x" stays, while null or a Google URL
        // reloads.
        a.notifyGoogleAuthDone(null, "auth/popup-blocked");
        String cur = a.webView.getUrl();
        if (cur == null || !cur.startsWith(a.startUrl)) a.webView.loadUrl(a.startUrl);
    }

    /** accounts.google.com hostlarını və /__/auth/ yollarını tanıyır. */
    public static boolean isGoogleAuthUrl(MainActivity a, Uri uri) {
        String path = uri.getPath(), host = uri.getHost();
        // For example, accounts.google.com matches by host, any host with /__/auth/handler matches
        // by path, and plain google.com does not match.
        return (path != null && path.contains("/__/auth/"))
            || (host != null && (host.equals("accounts.google.com") || host.endsWith(".accounts.google.com")));
    }

    /**
     * Returns true if the URI should be opened within the WebView
     * (our own origin + Firebase/Google hosts).
     */
    public static boolean isInternalUrl(MainActivity a, Uri uri) {
        String scheme = uri.getScheme();
        // URIs without a scheme, such as relative ones, are treated as internal.
        if (scheme == null) return true;

        // Telefon/poçt/SMS/intent — xarici tətbiqə
        if (scheme.equals("tel") || scheme.equals("mailto") || scheme.equals("sms") ||
            scheme.equals("intent")) return false;

        // Local file URLs should stay in WebView
        if (scheme.equals("file") || scheme.equals("about") || scheme.equals("data") ||
            scheme.equals("blob") || scheme.equals("javascript")) return true;

        String host = uri.getHost();
        // Hostless URIs of the remaining schemes stay in the WebView.
        if (host == null) return true;

        // Own domain
        if (host.equalsIgnoreCase(a.appHost)) return true;
        if (host.equalsIgnoreCase("site.example") || host.equalsIgnoreCase("www.site.example")) return true;

        // Firebase hostları və Google API/statik hostları
        if (host.equalsIgnoreCase("sample-project.firebaseapp.example") ||
            host.equalsIgnoreCase("sample-project.web.example")) return true;
        String lowerHost = host.toLowerCase(java.util.Locale.ROOT);
        // For example, fonts.googleapis.com and gstatic.com match, but xgoogleapis.com does not,
        // because the suffix check requires the leading dot.
        if (lowerHost.equals("googleapis.com") || lowerHost.endsWith(".googleapis.com") ||
            lowerHost.equals("gstatic.com") || lowerHost.endsWith(".gstatic.com")) return true;

        // Any other host opens externally.
        return false;
    }

    public static boolean isAppUrl(MainActivity a, String url) {
        if (url == null) return false;
        // Tətbiqin öz asset səhifələri
        if (url.startsWith("file:///android_asset/")) return true;
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Unlike isInternalUrl, only https on appHost or the fixed site host counts here; http
            // and subdomains return false.
            if (!"https".equals(uri.getScheme()) || host == null) return false;
            return host.equalsIgnoreCase(a.appHost) || host.equalsIgnoreCase("site.example");
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the URI in an external app; shows a hint when none can handle it. */
    public static void openExternal(MainActivity a, Uri uri) {
        try {
            Intent intent;
            if ("intent".equals(uri.getScheme())) {
                // intent: keçidlərini yalnız brauzerdən açıla bilən formaya sal
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                IntentGuard.sanitize(intent);
            } else {
                // A tel URI opens the dialer with the number filled in; every other scheme uses
                // ACTION_VIEW.
                intent = "tel".equals(uri.getScheme()) ? new Intent(Intent.ACTION_DIAL, uri)
                        : new Intent(Intent.ACTION_VIEW, uri);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no matching activity, shows the localized no-app hint.
            Toast.makeText(a, a.getNoAppMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public final String getNoAppMessage() {
        String lang = PushNotifier.getLanguage(this);
        switch (lang) {
            case "en": return "No app found to open this";
            case "ru": return "Не найдено приложение для открытия";
            case "tr": return "Açacak uygulama bulunamadı";
            default: return "Açmaq üçün uyğun tətbiq tapılmadı";
        }
    }

    /** Requests an App Check token at most once every 30 seconds. */
    public final void refreshAppCheckToken() {
        long now = System.currentTimeMillis();
        // For example, calls at 0 s and 20 s send one request, and a call at 30 s sends the next.
        // The time is recorded before the request, so a failed request also counts.
        if (now - lastTokenCheckTime >= 30000L) {
            lastTokenCheckTime = now;
            try {
                DefaultFirebaseAppCheck appChk = FirebaseApp.getInstance().get(DefaultFirebaseAppCheck.class);
                GetTokenContinuation tokenCall = new GetTokenContinuation(appChk);
                // The token fetch is chained on the ready task and runs on the App Check
                // background executor; success reaches PushTokenListener on the main thread.
                Task task = appChk.readyTask.continueWithTask(appChk.backgroundExecutor, tokenCall);
                PushTokenListener listener = new PushTokenListener(this);
                task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
            } catch (Throwable ignored) {}
        }
    }

    /** Passes the Google sign-in result (or error code) to the page. */
    public final void notifyGoogleAuthDone(String token, String error) {
        // Single quotes are removed so neither value can close the JS string literal, and null
        // becomes JS null. For example, a token of a'b is sent as 'ab'.
        String script = "window.__ptGoogleDone&&window.__ptGoogleDone("
                + (token == null ? "null" : "'" + token.replace("'", "") + "'") + ","
                + (error != null ? "'" + error.replace("'", "") + "'" : "null") + ")";
        // The script is posted to the UI thread, where WebView calls must be made.
        runOnUiThread(new JsEvalTask(this, script, 1));
    }

    // ── Resume / Pause ──

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to the foreground tells the page that prefs may have changed.
        runScriptOnActivity("window.ptAppPrefsChanged&&ptAppPrefsChanged()");
        webView.onResume();
        // prefs-dəki keepOn-a görə ekranı açıq saxla
        if (PushNotifier.getPrefs(this).getBoolean("keepOn", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Arxa plandan açıla bilməyən saxlanmış intent-i indi aç
        if (pendingIntent != null) {
            // The field is cleared before starting, so a failed start is not retried on every
            // resume.
            Intent pi = pendingIntent; pendingIntent = null;
            try { startActivity(pi); } catch (Exception ignored) {}
        }
        // Update manager also has its own resume hook (install permission retry)
        if (updateManager != null) {
            // The flag is reset on the first resume after the install-permission request. The page
            // progress check runs only if installs are now allowed, which is always true below API
            // 26.
            if (updateManager.awaitingInstallPermission) {
                updateManager.awaitingInstallPermission = false;
                if (android.os.Build.VERSION.SDK_INT < 26 || updateManager.activity.getPackageManager().canRequestPackageInstalls()) {
                    // icazə verilibsə, səhifədəki yeniləmə gedişatını yoxla
                    evaluateScript("!!window.ptUpdProgress", new UpdateCallback(updateManager, 0));
                }
            }
            // An update check runs on every resume, with argument false.
            updateManager.checkForUpdate(false);
        }
    }

    @Override
    public final void onPause() {
        webView.onPause();
        // Cookies are flushed to storage before pausing, so they persist if the process is then
        // killed.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    // ── Activity result callbacks (file chooser, file save) ──

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_REQUEST) {
            // Without a pending callback the result has nowhere to go and is dropped.
            if (filePathCallback == null) return;

            Uri[] result = null;
            if (resultCode == RESULT_OK && data != null) {
                // A multiple selection arrives as ClipData and a single pick as getData. A cancel
                // or empty result passes null, which the WebView treats as no file chosen.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    result = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        result[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    result = new Uri[]{data.getData()};
                }
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == SAVE_FILE_REQUEST) {
            // The bytes are taken and cleared first, so a cancelled save also discards them.
            byte[] bytes = pendingFileBytes;
            pendingFileBytes = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null && bytes != null) {
                try (java.io.OutputStream os = getContentResolver().openOutputStream(data.getData())) {
                    if (os != null) os.write(bytes);
                    String lang = PushNotifier.getLanguage(this);
                    String msg;
                    switch (lang) {
                        case "en": msg = "File saved"; break;
                        case "ru": msg = "Файл сохранён"; break;
                        case "tr": msg = "Dosya kaydedildi"; break;
                        default: msg = "Fayl yadda saxlanıldı"; break;
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Açıq activity-yə gələn yeni intent-i də emal et
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this saved WebView history.
        webView.saveState(outState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIF_PERM_REQUEST) {
            // bildiriş icazəsi dəyişə bilər — səhifəyə bildir
            runScriptOnActivity("window.ptAppPrefsChanged&&ptAppPrefsChanged()");
        }
    }

    /** Invoke a JS global on the CURRENT activity safely (null-checked). */
    public static void runScriptOnActivity(String script) {
        MainActivity a = activityRef.get();
        // This does nothing when there is no live activity or WebView; otherwise the script runs
        // on that activity's UI thread.
        if (a == null || a.webView == null) return;
        a.runOnUiThread(new JsEvalTask(a, script, 0));
    }

    /**
     * Evaluate JS on the active activity and deliver its result to the callback;
     * delivers null when there is no activity or the page is not ready.
     */
    public static void evaluateScript(String script, ValueCallback<String> cb) {
        MainActivity a = activityRef.get();
        // The callback gets null at once when the page is not ready; otherwise evaluateJavascript
        // delivers the result as a JSON-encoded string.
        if (a == null || a.webView == null || !a.pageReady) { cb.onReceiveValue(null); return; }
        a.webView.evaluateJavascript(script, cb);
    }

    /** Batareya optimizasiyası tətbiqə tətbiq olunmursa (və ya yoxlamaq mümkün deyilsə) true qaytarır. */
    public final boolean isBatteryUnrestricted() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A missing PowerManager or any exception counts as unrestricted, so the battery
            // prompt is skipped.
            return pm == null || pm.isIgnoringBatteryOptimizations(getPackageName());
        } catch (Exception e) { return true; } // yoxlaya bilmirsə - narahat etmə
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) return;
        // Xarici paylaşım (başqa tətbiqdən)
        if (Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            CharSequence shared = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
            // təkrar emal olunmasın deyə intent-i təmizlə
            intent.setAction(Intent.ACTION_MAIN);
            intent.removeExtra(Intent.EXTRA_TEXT);
            if (shared != null) {
                // For example, "hello\n\n  world " becomes "hello world"; longer text is cut to
                // its first 80 characters.
                String q = shared.toString().replaceAll("[\\r\\n\\t]+", " ").replaceAll("\\s+", " ").trim();
                if (q.length() > 80) q = q.substring(0, 80);
                // Text that is empty after trimming is ignored.
                if (!q.isEmpty()) { pendingSearch = q; dispatchPendingActions(); }
            }
            return;
        }
        // Bildiriş klikləri
        String open = intent.getStringExtra("pt_open");
        if (open == null) return;
        intent.removeExtra("pt_open");
        String pid = intent.getStringExtra("pt_pid");
        intent.removeExtra("pt_pid");
        // The pid keeps only lowercase letters and digits; for example, "Ab-12" becomes "b12".
        pendingPid = pid == null ? "" : pid.replaceAll("[^a-z0-9]", "");
        // The action "update" is passed as is and also schedules MainActivityTask mode 0 ten
        // seconds later.
        if ("update".equals(open)) {
            pendingOpenAction = "update";
            dispatchPendingActions();
            webView.postDelayed(new MainActivityTask(this, 0), 10_000);
            return;
        }
        // Other actions keep only lowercase letters, because the value is placed inside a quoted
        // JS string in dispatchPendingActions. For example, "Chat_2" becomes "hat".
        pendingOpenAction = open.replaceAll("[^a-z]", ""); // JS-ə injeksiya riskinə qarşı yalnız hərflər
        dispatchPendingActions();
    }

    /**
     * Holds the host of startUrl, set in onCreate; it is null before that, or when the URL has no
     * host.
     */
    public String appHost;
}
