/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService, the push service's component
 * in the app: no server is reached; each message the host delivers to the service (an intent whose
 * extras are the message's data) is handed to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each message received; the app overrides it. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
