// Stand-in for Firebase Realtime Database (not served here).
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
