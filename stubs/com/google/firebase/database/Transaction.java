// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

/**
 * Unlike Firebase, Transaction here offers no abort(), so every handler's result is a success.
 */
public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData data) {
        return new Result(data);
    }
}
