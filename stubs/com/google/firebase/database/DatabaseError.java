// Stand-in for the Firebase Realtime Database Android client, which no registry here serves and whose
// server cannot be had: a small in-memory database with only the members that BLNK calls.
package com.google.firebase.database;

//this in-memory database never fails, so no error is ever made
public class DatabaseError {
}
