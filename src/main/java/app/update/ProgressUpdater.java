package app.update;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressUpdater implements Runnable {
    public final AppUpdater updater;
    public final boolean silent;
    public final int progress;
    public final ProgressBar progressBar;
    public final TextView progressLabel;

    public ProgressUpdater(AppUpdater updater, boolean silent, int progress, ProgressBar progressBar, TextView progressLabel) {
        this.updater = updater;
        this.silent = silent;
        this.progress = progress;
        this.progressBar = progressBar;
        this.progressLabel = progressLabel;
    }

    @Override
    public void run() {
        // In silent mode the views are left alone and the value goes to reportProgress. Otherwise
        // 42 shows as a bar at 42 and the label "42%".
        if (silent) AppUpdater.reportProgress(progress);
        else {
            progressBar.setProgress(progress);
            progressLabel.setText(progress + "%");
        }
    }
}
