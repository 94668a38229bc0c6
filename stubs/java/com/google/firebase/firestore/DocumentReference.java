// Stand-in for Cloud Firestore: one document, read and written in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThreadTask;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /** Replaces the document with a copy of the data, which must be a Map of field names to values. */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            fields.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return MainThreadTask.later(() -> {
            firestore.documents(collectionPath()).put(id(), fields);
            return null;
        });
    }

    public Task<DocumentSnapshot> get() {
        return MainThreadTask.later(() -> {
            Map<String, Object> fields = firestore.documents(collectionPath()).get(id());
            return new DocumentSnapshot(this, fields == null ? null : new HashMap<>(fields));
        });
    }

    public Task<Void> delete() {
        return MainThreadTask.later(() -> {
            firestore.documents(collectionPath()).remove(id());
            return null;
        });
    }

    private String collectionPath() {
        return path.substring(0, path.lastIndexOf('/'));
    }

    private String id() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
