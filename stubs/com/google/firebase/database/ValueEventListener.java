// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase.database): hears
// a node's data; the in-memory stand-in never cancels, so there is no onCancelled.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);
}
