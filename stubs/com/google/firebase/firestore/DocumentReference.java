// Stand-in for Firebase Firestore's document reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the document with the object's fields, making it if it does not exist. */
    public Task<Void> set(Object data) {
        firestore.write(collection, id, data);
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(id, firestore.read(collection, id)));
    }

    /** Deleting a document that does not exist succeeds, as in Firestore. */
    public Task<Void> delete() {
        firestore.remove(collection, id);
        return Tasks.forResult(null);
    }
}
