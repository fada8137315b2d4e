/*
 * Starts a local UpdateServer serving a fresh temporary directory and launches MainActivity as the
 * launcher would. It then runs the main looper and prints the URL the WebView last loaded, without
 * asserting anything. The server stays open only for the launch, because try-with-resources closes
 * it.
 */
package az.protechtor.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.UpdateServer;

/** Start: mvn test -Dtest=Launch */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Path site = Files.createTempDirectory("update-site");
        try (UpdateServer server = new UpdateServer(site)) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("az.protechtor.app", MainActivity.class.getName());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            // Runs the work queued during launch, so the printed URL reflects it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        }
    }
}
