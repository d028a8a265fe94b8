// Small in-process replacement for Firebase Realtime Database (not served here): a JSON tree in memory.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : new Gson().fromJson(value, type);
    }
}
