// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
