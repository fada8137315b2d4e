/*
 * Forwards each system back event, once registered through BuildCompat.registerBackCallback, to
 * the activity's handleBackPress.
 */
package app.update;

import android.window.OnBackInvokedCallback;

import az.protechtor.app.MainActivity;

/**
 * Forwards system back events to the activity.
 */
public final class BackCallback implements OnBackInvokedCallback {

    public final MainActivity activity;

    public BackCallback(MainActivity activity0) {
        this.activity = activity0;
    }

    @Override
    public final void onBackInvoked() {
        activity.handleBackPress();
    }
}
