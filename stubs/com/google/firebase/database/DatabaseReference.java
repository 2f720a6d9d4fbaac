/*
 * Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree of
 * FirebaseDatabase; reads, writes and listeners go to that tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase db;
    final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = String.join("/", segments(path));
    }

    /**
     * No checks on the path: null becomes a "null" key and characters such as '.', '#' or '$' pass
     * through, where the real client throws.
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(db, join(this.path, path));
    }

    public String getKey() {
        List<String> keys = segments(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap("", value));
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap("", value), listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(update);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(update, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    /**
     * Only the slash-led path; the real reference gives the full database URL.
     */
    @Override
    public String toString() {
        return "/" + path;
    }

    private Task<Void> write(Map<String, Object> update) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        db.write(path, new HashMap<>(update), () -> done.setResult(null));
        return done.getTask();
    }

    private void write(Map<String, Object> update, CompletionListener listener) {
        db.write(path, new HashMap<>(update), () -> db.post(() -> listener.onComplete(null, this)));
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) if (!key.isEmpty()) keys.add(key);
        return keys;
    }

    static String join(String base, String path) {
        return base + "/" + path;
    }
}
