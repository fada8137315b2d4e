/*
 * Runs after a failed update check and clears the updater's busy flag. It shows a localized
 * connection-error toast only for a check the user started, so automatic checks fail silently.
 */
package app.update;

public final class ErrorShower implements Runnable {
    public final AppUpdater updater;
    public final boolean manual;

    public ErrorShower(AppUpdater updater, boolean manual) {
        this.updater = updater;
        this.manual = manual;
    }

    @Override
    public void run() {
        updater.updating = false;
        if (manual) updater.showToast(PushNotifier.localize(updater.activity,
            "Yoxlama mümkün olmadı. İnternet bağlantısını yoxlayın.",
            "Не удалось проверить. Проверьте подключение к интернету.",
            "Denetlenemedi. İnternet bağlantınızı kontrol edin.",
            "Could not check for updates. Please check your internet connection."));
    }
}
