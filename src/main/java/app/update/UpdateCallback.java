/*
 * Receives a value from a ValueCallback and acts in one of two modes. Mode 0 builds a progress bar
 * and percentage label, shows them in a non-cancelable dialog unless the value is "true", marks
 * the updater as updating and starts ApkInstallTask on a new thread. Any other mode shows the
 * update prompt when the value is not "true", the activity is not finishing and no prompt is
 * already showing. Prompt text comes from the updater's release notes, version names and
 * forceUpdate flag, localized through PushNotifier.getLanguage with separate strings for en, ru
 * and tr and a default set for every other language. The shown prompt is kept in
 * appUpdater.dialog, which the next call checks.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class UpdateCallback implements ValueCallback {
    /**
     * 0 starts the download and install; every other value shows the update prompt.
     */
    public final int mode;
    public final AppUpdater updater;

    public UpdateCallback(AppUpdater updater, int mode) {
        this.mode = mode;
        this.updater = updater;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Stays -1 when the language is not en, ru or tr, so the text switches that read it keep
        // their default string.
        int selectedOptionIndex = -1;
        AppUpdater appUpdater = this.updater;
        switch (mode) {
            case 0:
                String str = (String) obj;
                // A value of "true" selects silent mode: no dialog is shown, and the starting
                // progress goes through AppUpdater.reportProgress instead.
                boolean silent = "true".equals(str);
                Context context = appUpdater.activity;
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Converts 20 dp to pixels; at density 2.0 this gives 40 px at the sides and 20 px
                // at the top.
                int padding = (int) (context.getResources().getDisplayMetrics().density * 20.0f);
                layout.setPadding(padding, padding / 2, padding, 0);
                // The horizontal style gives a determinate bar, so with a max of 100 the
                // percentages posted by ApkInstallTask map straight onto it.
                ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                TextView textView = new TextView(context);
                textView.setText("0%");
                layout.addView(progressBar);
                layout.addView(textView);
                // Stays null in silent mode, and ApkInstallTask receives it as it is.
                AlertDialog alertDialog = null;
                // Only show the progress dialog when the page did not report "true"
                if (!silent) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String language = PushNotifier.getLanguage(context);
                    switch (language) {
                        case "en":
                            selectedOptionIndex = 0;
                            break;
                        case "ru":
                            selectedOptionIndex = 1;
                            break;
                        case "tr":
                            selectedOptionIndex = 2;
                            break;
                    }
                    String string = "Yeniləmə yüklənir…";
                    switch (selectedOptionIndex) {
                        case 0:
                            string = "Downloading update…";
                            break;
                        case 1:
                            string = "Загрузка обновления…";
                            break;
                        case 2:
                            string = "Güncelleme indiriliyor…";
                            break;
                    }
                    // Not cancelable, so the user cannot dismiss it while the download runs; the
                    // returned dialog is passed to ApkInstallTask for the tasks it posts.
                    alertDialog = builder.setTitle(string).setView(layout).setCancelable(false).show();
                }
                if (silent) {
                    // The bar and label are still created in silent mode because ApkInstallTask
                    // takes them, but they are never attached to a visible dialog.
                    AppUpdater.reportProgress(0);
                }
                // Set on this thread before the worker starts, so the flag is already true while
                // the download runs.
                appUpdater.updating = true;
                // The download runs on its own thread, and this method returns at once.
                new Thread(new ApkInstallTask(appUpdater, silent, progressBar, textView, alertDialog)).start();
                return;
            default:
                String str2 = (String) obj;
                // A value of "true" means no prompt is shown at all.
                if (!"true".equals(str2)) {
                    Activity activity2 = appUpdater.activity;
                    // No dialog is built for an activity that is already finishing.
                    if (activity2.isFinishing()) {
                        return;
                    }
                    Dialog dialog = appUpdater.dialog;
                    // Keeps a second prompt from stacking over one that is still showing.
                    if (dialog == null || !dialog.isShowing()) {
                        String str3 = appUpdater.releaseNotes;
                        // Empty release notes are replaced by a generic localized text;
                        // releaseNotes must not be null, since isEmpty is called on it.
                        if (str3.isEmpty()) {
                            String language22 = PushNotifier.getLanguage(activity2);
                            switch (language22) {
                                case "en":
                                    str3 = "Performance improvements and technical fixes.";
                                    break;
                                case "ru":
                                    str3 = "Внесены улучшения в работу приложения и технические исправления.";
                                    break;
                                case "tr":
                                    str3 = "Uygulamanın çalışmasında iyileştirmeler ve teknik düzeltmeler yapılmıştır.";
                                    break;
                                default:
                                    str3 = "Tətbiqin işində təkmilləşdirmələr və texniki düzəlişlər aparılmışdır.";
                                    break;
                            }
                        }
                        // remoteVersionName must not be null, because equals is called on it.
                        String str4 = appUpdater.remoteVersionName;
                        // Version lines are added only when remoteVersionName differs from the
                        // installed version name. For example, "2.1" against "2.0" appends
                        // "\n\nNew version: 2.1\nCurrent version: 2.0" in English.
                        if (!str4.equals(AppUpdater.getVersionName(activity2))) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(str3);
                            sb.append("\n\n");
                            String language23 = PushNotifier.getLanguage(activity2);
                            switch (language23) {
                                case "en":
                                    str3 = "New version: ";
                                    break;
                                case "ru":
                                    str3 = "Новая версия: ";
                                    break;
                                case "tr":
                                    str3 = "Yeni sürüm: ";
                                    break;
                                default:
                                    str3 = "Yeni versiya: ";
                                    break;
                            }
                            sb.append(str3);
                            sb.append(str4);
                            sb.append("\n");
                            String language24 = PushNotifier.getLanguage(activity2);
                            switch (language24) {
                                case "en":
                                    str3 = "Current version: ";
                                    break;
                                case "ru":
                                    str3 = "Текущая версия: ";
                                    break;
                                case "tr":
                                    str3 = "Mevcut sürüm: ";
                                    break;
                                default:
                                    str3 = "Cari versiya: ";
                                    break;
                            }
                            sb.append(str3);
                            sb.append(AppUpdater.getVersionName(activity2));
                            str3 = sb.toString();
                        }
                        // For a forced update the unsupported-version warning goes first, followed
                        // by a blank line and then the notes built above.
                        if (appUpdater.forceUpdate) {
                            StringBuilder sb2 = new StringBuilder();
                            String language25 = PushNotifier.getLanguage(activity2);
                            String warning;
                            switch (language25) {
                                case "en":
                                    warning = "This version is no longer supported. Install the update to continue using the app.";
                                    break;
                                case "ru":
                                    warning = "Эта версия больше не поддерживается. Чтобы продолжить пользоваться приложением, установите обновление.";
                                    break;
                                case "tr":
                                    warning = "Bu sürüm artık desteklenmiyor. Uygulamayı kullanmaya devam etmek için güncellemeyi yükleyin.";
                                    break;
                                default:
                                    warning = "Bu versiya artıq dəstəklənmir. Proqramdan istifadəyə davam etmək üçün yeniləməni quraşdırın.";
                                    break;
                            }
                            sb2.append(warning);
                            sb2.append("\n\n");
                            sb2.append(str3);
                            str3 = sb2.toString();
                        }
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2);
                        // Forced updates get a "required" title, and others an "available" title.
                        if (appUpdater.forceUpdate) {
                            String language26 = PushNotifier.getLanguage(activity2);
                            switch (language26) {
                                case "en":
                                    str = "Update required";
                                    break;
                                case "ru":
                                    str = "Требуется обновление";
                                    break;
                                case "tr":
                                    str = "Güncelleme gerekli";
                                    break;
                                default:
                                    str = "Yeniləmə tələb olunur";
                                    break;
                            }
                        } else {
                            String language27 = PushNotifier.getLanguage(activity2);
                            switch (language27) {
                                case "en":
                                    str = "Update available";
                                    break;
                                case "ru":
                                    str = "Доступно обновление";
                                    break;
                                case "tr":
                                    str = "Güncelleme mevcut";
                                    break;
                                default:
                                    str = "Yeniləmə mövcuddur";
                                    break;
                            }
                        }
                        // A forced prompt is not cancelable, so back and outside taps do not close
                        // it.
                        AlertDialog.Builder cancelable = builder2.setTitle(str).setMessage(str3).setCancelable(!appUpdater.forceUpdate);
                        String language28 = PushNotifier.getLanguage(activity2);
                        switch (language28) {
                            case "en":
                                selectedOptionIndex = 0;
                                break;
                            case "ru":
                                selectedOptionIndex = 1;
                                break;
                            case "tr":
                                selectedOptionIndex = 2;
                                break;
                            default:
                                break;
                        }
                        // The default label is used when selectedOptionIndex is still -1, that is,
                        // for any language other than en, ru or tr.
                        String string2 = "Yenilə";
                        switch (selectedOptionIndex) {
                            case 0:
                                string2 = "Update";
                                break;
                            case 1:
                                string2 = "Обновить";
                                break;
                            case 2:
                                string2 = "Güncelle";
                                break;
                        }
                        // The tap is handled by DialogClickHandler with code 1.
                        AlertDialog.Builder positiveButton = cancelable.setPositiveButton(string2, new DialogClickHandler(appUpdater, 1));
                        // Forced updates get no negative button, so Update is the only button
                        // offered.
                        if (!appUpdater.forceUpdate) {
                            String language29 = PushNotifier.getLanguage(activity2);
                            switch (language29) {
                                case "en":
                                    // Only en and ru have their own text here; tr falls to the
                                    // default branch along with every other language.
                                    str2 = "Later";
                                    break;
                                case "ru":
                                    str2 = "Позже";
                                    break;
                                default:
                                    str2 = "Sonra";
                                    break;
                            }
                            // A null listener means the button only closes the dialog.
                            positiveButton.setNegativeButton(str2, null);
                        }
                        // Stored so that the showing check on the next call finds this prompt.
                        appUpdater.dialog = positiveButton.show();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
