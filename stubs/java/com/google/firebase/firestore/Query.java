// Stand-in for Cloud Firestore: a query over one collection, ordered by a field's string value.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThreadTask;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseFirestore firestore;
    final String path;
    private final String orderField;
    private final String start;
    private final String end;
    private final long limit;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, null, null, null, -1);
    }

    private Query(FirebaseFirestore firestore, String path, String orderField, String start, String end, long limit) {
        this.firestore = firestore;
        this.path = path;
        this.orderField = orderField;
        this.start = start;
        this.end = end;
        this.limit = limit;
    }

    /** Orders by the field's string value and leaves out documents without the field. */
    public Query orderBy(String field) {
        return new Query(firestore, path, field, start, end, limit);
    }

    public Query startAt(Object... fieldValues) {
        return new Query(firestore, path, orderField, String.valueOf(fieldValues[0]), end, limit);
    }

    public Query endAt(Object... fieldValues) {
        return new Query(firestore, path, orderField, start, String.valueOf(fieldValues[0]), limit);
    }

    public Query limit(long limit) {
        return new Query(firestore, path, orderField, start, end, limit);
    }

    public Task<QuerySnapshot> get() {
        return MainThreadTask.later(() -> {
            List<QueryDocumentSnapshot> results = new ArrayList<>();
            List<Map.Entry<String, Map<String, Object>>> entries = new ArrayList<>(firestore.documents(path).entrySet());
            if (orderField != null) {
                entries.removeIf(entry -> !entry.getValue().containsKey(orderField));
                entries.sort(Comparator.comparing(this::sortKey));
            }
            for (Map.Entry<String, Map<String, Object>> entry : entries) {
                String key = sortKey(entry);
                if ((start != null && key.compareTo(start) < 0) || (end != null && key.compareTo(end) > 0)) {
                    continue;
                }
                if (limit >= 0 && results.size() >= limit) {
                    break;
                }
                DocumentReference reference = new DocumentReference(firestore, path + "/" + entry.getKey());
                results.add(new QueryDocumentSnapshot(reference, new HashMap<>(entry.getValue())));
            }
            return new QuerySnapshot(results);
        });
    }

    /** The ordering field's string value, or the document id when there is no orderBy. */
    private String sortKey(Map.Entry<String, Map<String, Object>> entry) {
        return orderField == null ? entry.getKey() : String.valueOf(entry.getValue().get(orderField));
    }
}
