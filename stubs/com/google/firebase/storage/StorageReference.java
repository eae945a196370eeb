// Stand-in for Firebase Storage's reference (see FirebaseStorage): a path in the file store.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

/**
 * A path into the in-process FirebaseStorage file map. Each call works on that map, and a missing
 * file fails with FileNotFoundException, where Firebase gives a StorageException.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference below this one; empty segments (leading, trailing or double slashes) are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                child.append(child.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, child.toString());
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage, path, uri, null);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(storage, path, null, bytes);
    }

    public Task<Uri> getDownloadUrl() {
        if (!storage.files.containsKey(path)) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        try {
            return Tasks.forResult(storage.downloadUrl(path));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> delete() {
        if (storage.files.remove(path) == null) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(null);
    }
}
