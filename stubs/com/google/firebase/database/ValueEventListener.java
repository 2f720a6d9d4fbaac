/*
 * Stand-in for Firebase Realtime Database (not served here): hears a location's value, once at
 * start and again after every change of it.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
