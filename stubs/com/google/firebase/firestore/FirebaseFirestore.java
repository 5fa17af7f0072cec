/*
 * Stand-in for the cloud document store (its client is not served by any registry): a small
 * working store whose documents are kept in memory in this process. Reads and writes answer
 * through real Tasks, later on the main thread, as a network answer would.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Documents by path, "collection/document". Touched on the main thread only. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Nothing to set: the store keeps no copy on disk, whatever the settings say. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
