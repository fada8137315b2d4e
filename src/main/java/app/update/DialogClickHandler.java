/*
 * Routes a dialog button press to the updater: action 0 asks for install permission and any other
 * action value confirms the Wi-Fi download. The pressed button index is ignored.
 */
package app.update;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdater updater;

    public DialogClickHandler(AppUpdater updater, int action) {
        this.action = action;
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: updater.requestInstallPermission(); break;
            default: updater.confirmWifiDownload(); break;
        }
    }
}
