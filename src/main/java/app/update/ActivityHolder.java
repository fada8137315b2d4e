package app.update;

import az.protechtor.app.MainActivity;

/**
 * Holds a reference to the main activity.
 */
public final class ActivityHolder {

    /**
     * The activity stays reachable for as long as this holder is.
     */
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity0) {
        this.activity = activity0;
    }
}
