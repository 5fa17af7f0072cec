/*
 * Stand-in for a document of the in-memory document store (see FirebaseFirestore): get() and
 * set() answer later on the main thread.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps documents only in this process's memory, and unlike Firestore, whose tasks can fail, its
 * tasks always succeed.
 */
public class DocumentReference {

    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> answer = new TaskCompletionSource<>();
        store.later(() -> answer.setResult(new DocumentSnapshot(store.documents.get(path))));
        return answer.getTask();
    }

    public Task<Void> set(Map<String, Object> data) {
        TaskCompletionSource<Void> answer = new TaskCompletionSource<>();
        Map<String, Object> copy = new HashMap<>(data);
        store.later(() -> {
            store.documents.put(path, copy);
            answer.setResult(null);
        });
        return answer.getTask();
    }
}
