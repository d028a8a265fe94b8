// Small in-process replacement for Firebase Realtime Database (not served here): a JSON tree in memory.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
