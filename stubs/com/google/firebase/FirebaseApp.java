// Small in-process replacement for Firebase Realtime Database (not served here): a JSON tree in memory.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
