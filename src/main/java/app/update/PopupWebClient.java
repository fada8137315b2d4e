/*
 * Routes the first real URL that a window.open popup tries to load, arriving via either
 * shouldOverrideUrlLoading or onPageStarted. It uses the same three-way split as main navigations,
 * loading internal URLs into the main WebView.
 */
package app.update;

import tasks.DelayedRunnable;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import az.protechtor.app.MainActivity;

public final class PopupWebClient extends WebViewClient {
    public final WebView view;
    public boolean urlHandled;
    public final ChromeClient chromeClient;

    public PopupWebClient(ChromeClient chromeClient, WebView view) {
        this.chromeClient = chromeClient;
        this.view = view;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest req) {
        handleUri(req.getUrl());
        return true;
    }

    @Override
    public final void onPageStarted(WebView v, String url, Bitmap fav) {
        // about:blank is skipped so the popup's real target URL still gets handled afterwards.
        if (url != null && !url.equals("about:blank")) {
            handleUri(Uri.parse(url));
        }
    }

    public final void handleUri(Uri uri) {
        // urlHandled makes only the first URL count; every later load from this popup is ignored.
        if (urlHandled) return;
        urlHandled = true;
        MainActivity a = chromeClient.activity;
        if (MainActivity.isGoogleAuthUrl(a, uri)) {
            MainActivity.returnToStartUrl(a);
        } else if (MainActivity.isInternalUrl(a, uri)) {
            a.webView.loadUrl(uri.toString());
        } else {
            MainActivity.openExternal(a, uri);
        }
        // A DelayedRunnable holding the popup view is posted onto the main WebView's queue.
        a.webView.post(new DelayedRunnable(2, view));
    }
}
