/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: one push message, whose data is the
 * string map it was sent with.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Keeps every extra, unlike Firebase, which drops reserved keys from getData.
                data.put(key, extras.getString(key));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
