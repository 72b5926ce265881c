// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database), which
// no registry serves: one in-memory tree for the whole process, with no server behind it.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final DatabaseReference root = new DatabaseReference(null, null);

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
