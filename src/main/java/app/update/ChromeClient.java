/*
 * Handles WebView's browser-level requests for the activity. File inputs become a system content
 * picker, and the pending WebView callback is parked in activity.filePathCallback until a result
 * arrives. window.open calls get a fresh WebView whose PopupWebClient routes the first URL it
 * tries to load. Only one file-chooser callback is held on the activity at a time.
 */
package app.update;

import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import az.protechtor.app.MainActivity;

/**
 * app.update.ChromeClient — multi-window (window.open) + dosya seçici
 */
public final class ChromeClient extends android.webkit.WebChromeClient {
    public final MainActivity activity;

    public ChromeClient(MainActivity a) {
        this.activity = a;
    }

    /**
     * <input type="file"> dosya seçici gelir. Bu olmadan istemci yükleme çalışmaz (WebView varsayılan olarak
     * reddeder). ".json" uzantısı application/json olarak eşlenir.
     */
    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, android.webkit.WebChromeClient.FileChooserParams params) {
        // An earlier chooser callback that is still pending is settled with null before it is
        // replaced, so only one request is ever outstanding.
        if (activity.filePathCallback != null) activity.filePathCallback.onReceiveValue(null);
        activity.filePathCallback = callback;
        java.util.ArrayList<String> mimes = new java.util.ArrayList<>();
        boolean image = false;
        // Accept entries can hold comma lists. Full MIME types are kept, ".json" maps to
        // application/json, and other bare extensions are dropped. Example: accept
        // "image/png,.json" gives image=true and mimes [image/png, application/json].
        for (String t : params.getAcceptTypes()) {
            if (t == null) continue;
            for (String m : t.split(",")) {
                m = m.trim();
                if (m.startsWith("image/")) image = true;
                if (m.contains("/")) mimes.add(m);
                else if (m.equals(".json")) mimes.add("application/json");
            }
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
                .addCategory(android.content.Intent.CATEGORY_OPENABLE);
        if (image && mimes.size() == 1) {
            intent.setType(mimes.get(0)); // yalnızca fotoğraf → görsel seçici aç
        } else {
            intent.setType("*/*"); // karışık/dosya → evrensel seçici açılır
            if (!mimes.isEmpty()) {
                // When JSON is accepted, the filter also allows text/plain and
                // application/octet-stream, so a JSON file typed either way can still be picked.
                if (mimes.contains("application/json")) {
                    mimes.add("text/plain");
                    mimes.add("application/octet-stream");
                }
                intent.putExtra(android.content.Intent.EXTRA_MIME_TYPES, mimes.toArray(new String[0]));
            }
        }
        try {
            activity.startActivityForResult(android.content.Intent.createChooser(intent, null), MainActivity.FILE_CHOOSER_REQUEST);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            activity.filePathCallback = null;
            android.widget.Toast.makeText(activity, activity.getNoAppMessage(), android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public final boolean onCreateWindow(WebView parentView, boolean dialog, boolean userGesture, Message resultMsg) {
        // The popup receives the new window's load through the transport. Sending resultMsg
        // completes the handoff, and returning true tells WebView a window was created.
        var popup = new WebView(activity);
        popup.setWebViewClient(new PopupWebClient(this, popup));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }
}
