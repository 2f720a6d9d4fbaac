/*
 * Stand-in for Firebase Authentication (not served here): when the user last signed in.
 */
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long lastSignInTimestamp;

    FirebaseUserMetadata(long lastSignInTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
    }

    /** Milliseconds since the epoch. */
    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}
