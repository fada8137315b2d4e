package app.update;

import az.protechtor.app.MainActivity;

/**
 * Runnable that runs a script in the activity's WebView.
 */
public final class JsEvalTask implements Runnable {

    public final int mode; // 0 = only once the page is ready, other = always
    public final MainActivity activity;
    public final String script;

    public JsEvalTask(MainActivity activity0, String script0, int mode0) {
        this.mode = mode0;
        this.activity = activity0;
        this.script = script0;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                // Mode 0 drops the script, with no retry, while the page is not ready.
                if (activity.pageReady) {
                    // The result is discarded; WebView calls must run on the UI thread.
                    activity.webView.evaluateJavascript(script, null);
                }
            }
            default -> activity.webView.evaluateJavascript(script, null);
        }
    }
}
