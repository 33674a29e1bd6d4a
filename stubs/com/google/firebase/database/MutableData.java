// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

import java.util.Map;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    //a copy of the child to read: BLNK sets whole entries only
    public MutableData child(String name) {
        return new MutableData(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() {
        // Numbers come back as stored, unlike Firebase, which gives whole numbers as Long.
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
