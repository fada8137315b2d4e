/*
 * Runnable posted from the bridge that carries out one menu action, chosen by an int code, against
 * the bridge's activity, its WebView and its AppUpdater.
 */
package app.update;

import android.view.HapticFeedbackConstants;
import android.widget.Toast;

import az.protechtor.app.MainActivity;

/**
 * Runs a bridge menu action on the UI thread.
 */
public final class MenuActionTask implements Runnable {

    public final int action; // 0 = clearCache, 1 = openMainPage, 2 = checkForUpdate, 3 = haptic, other = confirmWifiDownload
    public final JsBridge host;

    public MenuActionTask(JsBridge host0, int action0) {
        this.action = action0;
        this.host = host0;
    }

    @Override
    public final void run() {
        JsBridge h = host;
        switch (action) {
            case 0 -> {
                MainActivity a = h.activity;
                // Clear the native HTTP cache and the page's Cache Storage, then reload
                a.webView.clearCache(true);
                // The script deletes every Cache Storage entry and then reloads; d runs on both
                // success and failure, and the catch reloads when caches is unavailable, so the
                // page reloads in every case.
                a.webView.evaluateJavascript(
                        "(function(){var d=function(){location.reload()};"
                                + "try{caches.keys().then(function(k){return Promise.all(k.map(function(x){return caches.delete(x)}))})"
                                + ".then(d,d)}catch(e){d()}})()", null);
                Toast.makeText(a,
                        switch (PushNotifier.getLanguage(a)) {
                            case "en" -> "Cache cleared";
                            case "ru" -> "Кэш очищен";
                            case "tr" -> "Önbellek temizlendi";
                            default -> "Keş təmizləndi";
                        },
                        Toast.LENGTH_SHORT)
                        .show();
            }
            case 1 -> {
                MainActivity a = h.activity;
                a.webView.clearHistory();
                a.webView.loadUrl(a.startUrl);
            }
            // true bypasses the three-hour interval and the auto-update settings; store builds
            // open the Play Store instead.
            case 2 -> h.activity.updateManager.checkForUpdate(true);
            case 3 -> {
                // haptic feedback — best-effort, any failure is swallowed
                try {
                    h.activity.webView.performHapticFeedback(
                            HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Throwable ignore) {
                }
            }
            // Every code outside 0–3, negative ones included, lands here.
            default -> h.activity.updateManager.confirmWifiDownload();
        }
    }
}
