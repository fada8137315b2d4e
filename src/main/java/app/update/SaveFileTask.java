/*
 * Saves a base64 payload for the bridge: it decodes the bytes onto the activity, then starts the
 * document picker with the requested name and type under SAVE_FILE_REQUEST.
 */
package app.update;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import az.protechtor.app.MainActivity;

/**
 * Keeps decoded base64 file data on the activity and opens the system
 * "create document" picker so the user can choose where to save it.
 */
public final class SaveFileTask implements Runnable {

    public final JsBridge host;
    public final String data;
    public final String mimeType;
    public final String fileName;

    public SaveFileTask(JsBridge host0, String data0, String mimeType0, String fileName0) {
        this.host = host0;
        this.data = data0;
        this.mimeType = mimeType0;
        this.fileName = fileName0;
    }

    @Override
    public final void run() {
        String data = this.data;
        String fileName = this.fileName;
        MainActivity a = host.activity;
        try {
            // Decoding first means malformed base64 throws here, before any picker opens.
            a.pendingFileBytes = Base64.decode(data, Base64.DEFAULT);
            Intent cr =
                    new Intent(Intent.ACTION_CREATE_DOCUMENT);
            cr.addCategory(Intent.CATEGORY_OPENABLE);
            String mime = this.mimeType;
            // Parameters after ';' are dropped, so "text/csv;charset=utf-8" becomes "text/csv";
            // null or empty falls back to application/octet-stream.
            cr.setType(mime == null || mime.isEmpty() ? "application/octet-stream"
                            : mime.split(";")[0]);
            cr.putExtra(Intent.EXTRA_TITLE, fileName);
            a.startActivityForResult(cr, MainActivity.SAVE_FILE_REQUEST);
        } catch (Exception e) {
            // Any failure, a bad payload or no activity to handle the picker, clears the held
            // bytes and shows the activity's no-app message.
            a.pendingFileBytes = null;
            Toast.makeText(a, a.getNoAppMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
