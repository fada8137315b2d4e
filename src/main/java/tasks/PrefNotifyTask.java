/*
 * Runnable posted once a setting is stored. For keepOn it adds or clears the keep-screen-on window
 * flag, and for every key it then calls the page's settings hook.
 */
package tasks;

import android.view.WindowManager;

import app.update.JsBridge;

import az.protechtor.app.MainActivity;

/**
 * Applies a stored setting that takes effect at once, then tells the page that settings changed.
 */
public final class PrefNotifyTask implements Runnable {

    public final JsBridge host;
    public final String key;
    public final String value;
    public final int mode; // 1 = after setPref

    public PrefNotifyTask(JsBridge host0, String key0, String value0, int mode0) {
        this.host = host0;
        this.key = key0;
        this.value = value0;
        this.mode = mode0;
    }

    @Override
    public final void run() {
        MainActivity a = host.activity;
        // Only keepOn takes effect here; changes to other keys reach the page through the hook
        // alone.
        if ("keepOn".equals(key)) {
            // Same reading of the value as setPref's.
            if ("1".equals(value) || "true".equals(value)) {
                a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Any value other than "1" or "true", null included, lands here and clears the
                // flag, so "yes" clears it too.
                a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        // The && guard calls ptAppPrefsChanged only when the page defines it, so a page without
        // the hook raises no script error.
        MainActivity.runScriptOnActivity("window.ptAppPrefsChanged&&ptAppPrefsChanged()");
    }
}
