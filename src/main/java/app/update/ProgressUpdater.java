package app.update;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressUpdater implements Runnable {
    public final AppUpdater updater;
    public final boolean failed;
    public final int progress;
    public final ProgressBar progressBar;
    public final TextView progressLabel;

    public ProgressUpdater(AppUpdater updater, boolean failed, int progress, ProgressBar progressBar, TextView progressLabel) {
        this.updater = updater;
        this.failed = failed;
        this.progress = progress;
        this.progressBar = progressBar;
        this.progressLabel = progressLabel;
    }

    @Override
    public void run() {
        // On failure the views are left alone and the value goes to reportProgress. Otherwise 42
        // shows as a bar at 42 and the label "42%".
        if (failed) AppUpdater.reportProgress(progress);
        else {
            progressBar.setProgress(progress);
            progressLabel.setText(progress + "%");
        }
    }
}
