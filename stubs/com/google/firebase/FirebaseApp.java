/*
 * Stand-in for com.google.firebase.FirebaseApp: the default app, made on first use from the running
 * application the way Firebase's init provider makes it.
 */
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Never throws, unlike Firebase when no default app exists.
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            instance = new FirebaseApp(ActivityThread.currentApplication());
        }
        return instance;
    }

    /** Throws when there was no running application to make the app from. */
    public void checkActive() {
        if (context == null) {
            throw new IllegalStateException("Default FirebaseApp has no application");
        }
    }

    public Context getApplicationContext() {
        return context;
    }
}
