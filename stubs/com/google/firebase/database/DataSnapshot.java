// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): the data
// of one node of the in-memory tree, read when the listener runs.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final DatabaseReference node;

    DataSnapshot(DatabaseReference node) {
        this.node = node;
    }

    public String getKey() {
        return node.getKey();
    }

    /** Children that hold data, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> snapshots = new ArrayList<>();
        for (DatabaseReference child : node.children.values()) {
            if (child.exists()) snapshots.add(new DataSnapshot(child));
        }
        return snapshots;
    }

    /** The stored object itself; it must be of the asked type. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(node.value);
    }
}
