/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: only the data payload
 * (key/value strings) that FirebaseMessagingService takes from the starting Intent.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the data map; Firebase's also has notification and sender.
 */
public final class RemoteMessage {

    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's data payload; empty, never null, when it has none. */
    public Map<String, String> getData() {
        return data;
    }
}
