// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {
    //one tree per process, shared by every getInstance()
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * The path goes unchecked, unlike Firebase, which rejects '.', '#', '$', '[' and ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(root, path);
    }
}
