// Stand-in for Firebase Storage's file metadata (see FirebaseStorage).
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;

    StorageMetadata(String path) {
        this.path = path;
    }

    /** The file's full path in the store, without a leading slash (e.g. "images/a/b/name"). */
    public String getPath() {
        return path;
    }
}
