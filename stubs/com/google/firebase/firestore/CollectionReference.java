// Stand-in for Firebase Firestore's collection reference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference {
    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();
    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path, documentPath);
    }

    /** Stores the object as a new document under a random 20-character id. */
    public Task<DocumentReference> add(Object data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        }
        DocumentReference document = document(id.toString());
        firestore.write(path, document.getId(), data);
        return Tasks.forResult(document);
    }

    /** The documents of the collection, in the order they were first written. */
    public Task<QuerySnapshot> get() {
        // Firestore orders a query with no orderBy by document id instead, unlike this stub.
        return Tasks.forResult(new QuerySnapshot(firestore.readAll(path)));
    }
}
