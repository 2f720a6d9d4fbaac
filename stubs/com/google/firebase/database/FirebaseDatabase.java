/*
 * Stand-in for Firebase Realtime Database (not served here): one in-memory JSON tree in the app's
 * process. Writes apply at once and value listeners hear every change of their location on the
 * main thread, as the real client delivers them. goOffline() holds back the write acknowledgements
 * (completion listeners and tasks) until goOnline(), the way the real client queues writes for the
 * server; local reads and listeners keep working meanwhile.
 * Tree values are String, Long, Double, Boolean and maps of them; lists are kept as maps keyed
 * "0", "1", ... and read back as lists; model objects go in and out through Gson's field mapping.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = DataSnapshot.newNode();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Runnable> pendingAcks = new ArrayList<>();
    private boolean online = true;
    private Handler mainHandler;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    public void goOffline() {
        synchronized (this) { online = false; }
    }

    public void goOnline() {
        List<Runnable> acks;
        synchronized (this) {
            online = true;
            acks = new ArrayList<>(pendingAcks);
            pendingAcks.clear();
        }
        for (Runnable ack : acks) ack.run();
    }

    /** The whole tree is dropped, e.g. between two runs in one process. */
    public synchronized void clear() {
        root.clear();
        registrations.clear();
        pendingAcks.clear();
        online = true;
    }

    synchronized Object read(String path) {
        return DataSnapshot.copy(node(path));
    }

    /** Sets each path (relative to base) to its value, then tells the listeners; null deletes. */
    void write(String base, Map<String, Object> values, Runnable ack) {
        synchronized (this) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                put(DatabaseReference.join(base, e.getKey()), DataSnapshot.toTree(e.getValue()));
            }
            for (Registration r : registrations) notifyIfChanged(r);
            if (ack != null && !online) {
                pendingAcks.add(ack);
                return;
            }
        }
        if (ack != null) ack.run();
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener, boolean once) {
        Registration r = new Registration(ref, listener, once);
        if (!once) registrations.add(r);
        notifyIfChanged(r);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.ref.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void notifyIfChanged(Registration r) {
        Object value = read(r.ref.path);
        if (r.delivered && Objects.equals(value, r.last)) return;
        r.delivered = true;
        r.last = value;
        DataSnapshot snapshot = new DataSnapshot(r.ref, value);
        post(() -> { if (r.active) r.listener.onDataChange(snapshot); });
    }

    private Object node(String path) {
        Object node = root;
        for (String key : DatabaseReference.segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        List<String> keys = DatabaseReference.segments(path);
        if (keys.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = DataSnapshot.newNode();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) node.remove(last); else node.put(last, value);
        // The database keeps no empty nodes.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys.get(i));
            node = parents.get(i);
        }
    }

    void post(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        final boolean once;
        volatile boolean active = true;
        boolean delivered;
        Object last;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean once) {
            this.ref = ref;
            this.listener = listener;
            this.once = once;
        }
    }
}
