package B1;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Two of the app's own tasks: mode 1 fetches the push token into a task source (on the messaging
 * executor); mode 3 starts an intent from an activity (on its UI thread).
 */
public final class p_2 implements Runnable {

    public final Object a;
    public final Object b;
    public final int mode;

    public p_2(Object a0, Object b0, int mode0) {
        this.a = a0;
        this.b = b0;
        this.mode = mode0;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1 -> {
                V0.i_2 source = (V0.i_2) b;
                try {
                    source.setResult(((FirebaseMessaging) a).blockingGetToken());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
            default -> ((Activity) a).startActivity((Intent) b);
        }
    }
}
