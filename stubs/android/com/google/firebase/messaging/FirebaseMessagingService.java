/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: not the Firebase client.
 * A push is delivered here by starting the service with an Intent whose String extras are the
 * data keys: onStartCommand turns them into a RemoteMessage, calls onMessageReceived, then
 * stops itself for that start. A start with the action NEW_TOKEN instead hands the String extra
 * "token" to onNewToken, as Firebase does when it issues the device's registration token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseMessagingService extends Service {

    static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** Called with each new registration token of this device. */
    public void onNewToken(String token) {
    }

    /** Called once per delivered message, on the main thread. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent != null) {
                // Runs on the main thread here, while the real service calls onMessageReceived on
                // a background thread.
                onMessageReceived(new RemoteMessage(readData(intent.getExtras())));
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Only String extras belong to the data payload; other extras are left out. */
    private static Map<String, String> readData(Bundle extras) {
        Map<String, String> data = new TreeMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }
}
