/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging, the push service: no server is
 * reached; the token is made on this device and kept in the messaging preferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    /** The application context. */
    public final Context context;
    /** The executor that initialisation work runs on. */
    public final Executor initExecutor;
    /** What the manifest says about the messaging APIs. */
    public final Metadata metadata = new Metadata();
    /** The executor that the messaging tasks run on. */
    public final ExecutorService taskExecutor;

    private FirebaseMessaging(Context context) {
        this.context = context;
        initExecutor = Executors.newSingleThreadExecutor();
        taskExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            FirebaseApp app = FirebaseApp.getInstance();
            app.checkActive();
            instance = new FirebaseMessaging(app.getApplicationContext());
        }
        return instance;
    }

    /** The current token, made the first time it is asked for. */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (this) {
            String token = getStoredToken();
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs().edit().putString("token", token).commit();
            }
            // The task is complete before getToken returns; Firebase's completes later, once the
            // server answers.
            source.setResult(token);
        }
        return source.getTask();
    }

    /** Whether a token is made without being asked for (auto-init). */
    public boolean isAutoInitEnabled() {
        return prefs().getBoolean("auto_init", true);
    }

    /** The stored token, or null when there is none. */
    public String getStoredToken() {
        return prefs().getString("token", null);
    }

    /**
     * Returns nothing, unlike Firebase, whose deleteToken returns a Task.
     */
    public synchronized void deleteToken() {
        prefs().edit().remove("token").commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    /** The manifest's messaging settings. */
    public static final class Metadata {
        /** Whether the old instance-id API is enabled instead of token deletion; this stand-in has none. */
        public boolean isInstanceIdEnabled() {
            return false;
        }
    }
}
