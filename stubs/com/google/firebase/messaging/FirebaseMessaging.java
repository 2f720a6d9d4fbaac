/*
 * Stand-in for Firebase Cloud Messaging (not served here): upstream messages handed to send() go
 * to no server; they are recorded in memory, where they can be read back.
 */
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final List<RemoteMessage> sent = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void send(RemoteMessage message) {
        sent.add(message);
    }
}
