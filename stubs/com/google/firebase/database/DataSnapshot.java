// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    //a leaf's value, or a Map of a parent's children
    public Object getValue() {
        // Whole numbers come back as stored, for example Integer, unlike Firebase, which gives
        // Long.
        return value;
    }
}
