// Stand-in for a Firebase push message (it ships in firebase-messaging, beside the
// FirebaseMessaging that this folder stands in for): its data map.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Firebase's constructor takes a Bundle instead.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
