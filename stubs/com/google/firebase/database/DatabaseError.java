// Small in-process replacement for Firebase Realtime Database (not served here): a JSON tree in memory.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
