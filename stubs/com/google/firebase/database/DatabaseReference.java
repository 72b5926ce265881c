// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database): a node
// of the in-memory tree. setValue keeps the object itself; value listeners of the node and its
// ancestors hear each write on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseReference {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static long lastPushTime;
    private static int pushSequence;

    private final DatabaseReference parent;
    private final String key;
    final Map<String, DatabaseReference> children = new TreeMap<>();
    private final List<ValueEventListener> listeners = new CopyOnWriteArrayList<>();
    Object value;

    DatabaseReference(DatabaseReference parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    /** The path may hold several segments separated by '/'. */
    public DatabaseReference child(String path) {
        DatabaseReference node = this;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            DatabaseReference next = node.children.get(segment);
            if (next == null) {
                next = new DatabaseReference(node, segment);
                node.children.put(segment, next);
            }
            node = next;
        }
        return node;
    }

    /**
     * A new child under a key of the time (8 characters) and a sequence number (4 characters),
     * drawn from characters in ASCII order, so keys sort in creation order.
     */
    public DatabaseReference push() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        pushSequence = time == lastPushTime ? pushSequence + 1 : 0;
        lastPushTime = time;
        return child(encode(time, 8) + encode(pushSequence, 4));
    }

    /** Replaces the value and any children of this node. */
    public Task<Void> setValue(Object value) {
        children.clear();
        this.value = value;
        for (DatabaseReference node = this; node != null; node = node.parent) {
            for (ValueEventListener listener : node.listeners) node.deliverLater(listener);
        }
        return Tasks.forResult(null);
    }

    /** The listener hears the node's current data at once (on the main looper) and after every write. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        deliverLater(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public String getKey() {
        return key;
    }

    boolean exists() {
        if (value != null) return true;
        for (DatabaseReference child : children.values()) {
            if (child.exists()) return true;
        }
        return false;
    }

    private void deliverLater(ValueEventListener listener) {
        mainHandler.post(() -> {
            if (listeners.contains(listener)) listener.onDataChange(new DataSnapshot(this));
        });
    }

    private static String encode(long number, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (number % 64));
            number /= 64;
        }
        return new String(chars);
    }
}
