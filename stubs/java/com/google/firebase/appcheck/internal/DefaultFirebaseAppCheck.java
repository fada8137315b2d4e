// Stand-in for Firebase App Check (firebase-appcheck is not served).
package com.google.firebase.appcheck.internal;

import app.thread.NamedThreadFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class DefaultFirebaseAppCheck {
    public final FirebaseApp firebaseApp;
    /** Token refresh settings. */
    public final TokenRefreshManager tokenRefreshManager = new TokenRefreshManager();
    /** Token provider, installed by the app. */
    public AppCheckProvider appCheckProvider;
    /** Where token requests run. */
    public final Executor backgroundExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AppCheck"));
    /** Done once App Check is ready. */
    public final Task readyTask;
    public final List<Object> appCheckListeners = new ArrayList<>();

    public DefaultFirebaseAppCheck(FirebaseApp app) {
        this.firebaseApp = app;
        TaskCompletionSource ready = new TaskCompletionSource();
        ready.setResult(null);
        this.readyTask = ready.getTask();
    }

    /** Adds a token listener. */
    public synchronized void addAppCheckListener(Object listener) {
        appCheckListeners.add(listener);
    }
}
