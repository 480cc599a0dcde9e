// Stand-in for Firebase Realtime Database (not served here): a read walks the path through the JSON document
// in the file that the system property "firebase.database.file" names, and answers on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /**
     * A missing node is heard as a null value; a missing or unreadable file as onCancelled.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Runnable answer;
        try (Reader reader = new InputStreamReader(
                new FileInputStream(System.getProperty("firebase.database.file", "")), "UTF-8")) {
            JsonElement node = JsonParser.parseReader(reader);
            for (String key : path.split("/")) {
                if (key.isEmpty()) continue;
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (Exception e) {
            final DatabaseError error = new DatabaseError();
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
