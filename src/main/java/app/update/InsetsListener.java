/*
 * Pads the view it is attached to by the current system-bar and keyboard insets each time insets
 * are applied, replacing any padding set before.
 */
package app.update;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Edge-to-edge on API 35: keeps the content clear of the system bars and the keyboard.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // With both types in one mask, each side gets the larger of the two, so bottom padding
        // grows to the keyboard height while it is open and drops back to the bar height once it
        // closes.
        Insets i = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.ime());
        v.setPadding(i.left, i.top, i.right, i.bottom);
        // CONSUMED keeps these insets from reaching child views, so they are not applied a second
        // time below.
        return WindowInsets.CONSUMED;
    }
}
