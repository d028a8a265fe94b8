// Small in-process replacement for Firebase Realtime Database (not served here): a JSON tree in memory.
// A reference is a slash-separated path; setValue stores the object's fields as a JSON tree
// (null removes the node), and a single-value listener answers on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        String[] names = names();
        JsonObject parent = database.root;
        for (int i = 0; i < names.length - 1; i++) {
            JsonElement next = parent.get(names[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                parent.add(names[i], next);
            }
            parent = next.getAsJsonObject();
        }
        String last = names[names.length - 1];
        if (value == null) parent.remove(last);
        else parent.add(last, new Gson().toJsonTree(value));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(node())));
    }

    private JsonElement node() {
        JsonElement node = database.root;
        for (String name : names()) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(name);
        }
        return node == null ? null : node.deepCopy();
    }

    private String[] names() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }
}
