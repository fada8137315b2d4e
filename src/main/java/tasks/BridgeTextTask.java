/*
 * Runnable that opens the system share chooser with a piece of plain text, and shows a toast when
 * it cannot be started.
 */
package tasks;

import android.content.Intent;
import android.widget.Toast;

import app.update.JsBridge;

import az.protechtor.app.MainActivity;

/**
 * Hands text from the page to the system share sheet on the UI thread.
 */
public final class BridgeTextTask implements Runnable {

    public final JsBridge host;
    public final String text;
    public final int mode; // 4 = share

    public BridgeTextTask(JsBridge host0, String text0, int mode0) {
        this.host = host0;
        this.text = text0;
        this.mode = mode0;
    }

    @Override
    public final void run() {
        MainActivity a = host.activity;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Any exception from startActivity, such as no app that can take the text, ends in the
        // toast rather than propagating.
        try {
            // The chooser makes the system ask every time instead of using a default app; a null
            // title leaves the chooser's own heading.
            a.startActivity(Intent.createChooser(send, null));
        } catch (Exception e) {
            Toast.makeText(a, a.getNoAppMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
