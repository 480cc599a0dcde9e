// Stand-in for Firebase Realtime Database (not served here): subclassed to name a generic value type.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
