// Stand-in for Firebase Messaging: the push token is made here. The served firebase-messaging gets
// tokens from Google's servers, and the app reaches members it keeps private.
package com.google.firebase.messaging;

import app.thread.NamedThreadFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static final Map<FirebaseApp, FirebaseMessaging> instances = new HashMap<>();

    /** Done once the instance is ready; its result is the instance. */
    public final Task readyTask;
    /** Background executor for token work. */
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging"));
    private String token;

    private FirebaseMessaging() {
        TaskCompletionSource ready = new TaskCompletionSource();
        ready.setResult(this);
        readyTask = ready.getTask();
    }

    public static synchronized FirebaseMessaging getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app, a -> new FirebaseMessaging());
    }

    /** The instance's token: random, made on the first request. */
    public synchronized String blockingGetToken() {
        // Never blocks or fails here, whereas Firebase's blockingGetToken can throw IOException
        // when the token request fails.
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
