/*
 * Stand-in for Firebase Cloud Messaging (not served here): a push message; its data are the
 * String entries of the bundle it was made from (see FirebaseMessagingService), less the "google."
 * addressing entries that an upstream message's Builder adds.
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
            if (value instanceof String && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
    }

    /** Builds an upstream message to the given address. */
    public static final class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder setMessageId(String messageId) {
            bundle.putString("google.message_id", messageId);
            return this;
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(bundle);
        }
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    @Override public String toString() {
        return "RemoteMessage{data=" + data + "}";
    }
}
