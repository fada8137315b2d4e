// Stand-in for Firebase Messaging (Firebase is not served here): the push token is made here.
package com.google.firebase.messaging;

import app.di.g_2;
import app.thread.NamedThreadFactory;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
    private static final Map<g_2, FirebaseMessaging> instances = new HashMap<>();

    /** Done once the instance is ready; its result is the instance. */
    public final V0.q_2 h;
    /** Background executor for token work. */
    public final Executor f = Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging"));
    private String token;

    private FirebaseMessaging() {
        V0.i_2 ready = new V0.i_2();
        ready.setResult(this);
        h = ready.a;
    }

    public static synchronized FirebaseMessaging getInstance(g_2 app) {
        return instances.computeIfAbsent(app, a -> new FirebaseMessaging());
    }

    /** The instance's token: random, made on the first request. */
    public synchronized String blockingGetToken() {
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return token;
    }
}
