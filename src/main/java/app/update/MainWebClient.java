/*
 * Keeps the main WebView on app pages and ties native state to them. Each navigation is routed one
 * of three ways: Google auth URLs send the activity back to its start URL, internal URLs load in
 * place, and the rest open externally. Page starts and history updates both set activity.started,
 * which gates every JsBridge call. After an http(s) page finishes, a script is injected, pageReady
 * is set and pending actions are dispatched; main-frame load errors show the bundled offline page.
 */
package app.update;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import az.protechtor.app.MainActivity;

/**
 * app.update.MainWebClient — ana WebView istemcisi
 */
public final class MainWebClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        Uri url = req.getUrl();
        if (MainActivity.isGoogleAuthUrl(activity, url)) {
            MainActivity.returnToStartUrl(activity);
            return true;
        }
        if (MainActivity.isInternalUrl(activity, url)) return false;
        MainActivity.openExternal(activity, url);
        return true;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView v, String url, boolean reload) {
        // This covers in-page history changes such as pushState, which do not fire onPageStarted,
        // so started follows every URL change.
        activity.started = MainActivity.isAppUrl(activity, url);
        super.doUpdateVisitedHistory(v, url, reload);
    }

    @Override
    public final void onPageStarted(WebView v, String url, Bitmap fav) {
        activity.started = MainActivity.isAppUrl(activity, url);
        super.onPageStarted(v, url, fav);
    }

    @Override
    public final void onPageFinished(WebView v, String url) {
        if (url != null && url.startsWith("http")) {
            // firebase.auth().signInWithPopup override — Google girişi native tarafa (PTAndroid.googleSignIn) yönlendirilir
            v.evaluateJavascript("(function(){if(window.__ptApp)return;window.__ptApp=1;"
                    + "window.__ptGoogleDone=function(tok,err){var g=window.__ptG;window.__ptG=null;"
                    + "if(!g)return;if(tok)g.res(tok);else g.rej({code:err||'auth/popup-closed-by-user',message:err||''});};"
                    + "try{var a=firebase.auth();var o=a.signInWithPopup.bind(a);"
                    + "a.signInWithPopup=function(p){if(!p||p.providerId!=='google.com')return o(p);"
                    + "return new Promise(function(res,rej){window.__ptG={res:res,rej:rej};"
                    + "PTAndroid.googleSignIn();}).then(function(t){"
                    + "return a.signInWithCredential(firebase.auth.GoogleAuthProvider.credential(t));});};}catch(e){}"
                    // Blob/data indirme bağlantılarını native dosyaya kaydet (PTAndroid.saveFile).
                    + "var c=HTMLAnchorElement.prototype.click;"
                    + "HTMLAnchorElement.prototype.click=function(){var h=this.href||'';"
                    + "if(this.download&&(h.indexOf('blob:')===0||h.indexOf('data:')===0)){"
                    + "var n=this.download;"
                    + "fetch(h).then(function(r){return r.blob();}).then(function(b){var f=new FileReader();"
                    + "f.onload=function(){PTAndroid.saveFile(n,b.type||'application/octet-stream',String(f.result).split(',')[1]||'');};"
                    + "f.readAsDataURL(b);});return;}return c.call(this);};"
                    + "})();", null);
            // pageReady is set before dispatchPendingActions runs, so the dispatch sees the page
            // as ready.
            activity.pageReady = true;
            activity.dispatchPendingActions();
        } else {
            // Non-http pages, such as the offline asset, clear pageReady.
            activity.pageReady = false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
        // Only main-frame failures switch to offline.html; failed subresources are ignored.
        if (req.isForMainFrame()) view.loadUrl("file:///android_asset/offline.html");
    }
}
