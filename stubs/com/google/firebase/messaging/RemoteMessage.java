/*
 * Stand-in for Firebase Cloud Messaging (not served here): a push message; its data are the
 * String entries of the bundle it was made from (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    @Override public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }
}
