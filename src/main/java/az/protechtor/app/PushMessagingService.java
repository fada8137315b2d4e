/*
 * Receives Firebase Cloud Messaging messages and passes their data fields straight to
 * PushNotifier.showNotification.
 */
package az.protechtor.app;

import app.update.PushNotifier;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Gələn push mesajlarını bildirişə çevirir (data: cat, title, body, open, pid).
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> d = message.getData();
        String title = d.get("title");
        // Only title is defaulted here. A missing body makes showNotification post nothing, and a
        // missing cat becomes general there.
        PushNotifier.showNotification(this, d.get("cat"), title == null ? "" : title,
                d.get("body"), d.get("open"), d.get("pid"));
    }
}
