// Stand-in for Firebase Storage's upload (see FirebaseStorage): it starts on the main thread once the
// caller has added its listeners, reads the file (or takes the bytes), copies them into the store in
// chunks, reporting progress after each, then succeeds with the stored file's metadata.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 256 * 1024;
    private final FirebaseStorage storage;
    private final String path;
    private final Uri uri;
    private final byte[] bytes;

    UploadTask(FirebaseStorage storage, String path, Uri uri, byte[] bytes) {
        this.storage = storage;
        this.path = path;
        this.uri = uri;
        this.bytes = bytes;
        // The copy itself runs on the main thread; Firebase uploads on its own threads and only
        // calls listeners on the main thread.
        new Handler(Looper.getMainLooper()).post(this::upload);
    }

    private void upload() {
        byte[] data;
        try {
            data = bytes != null ? bytes : read(uri);
        } catch (IOException | RuntimeException e) {
            // The raw exception is passed on, whereas Firebase wraps upload failures in a
            // StorageException.
            source.setException(e);
            return;
        }
        byte[] stored = new byte[data.length];
        int done = 0;
        do {
            int n = Math.min(CHUNK, data.length - done);
            System.arraycopy(data, done, stored, done, n);
            done += n;
            progress(new TaskSnapshot(done, data.length, null));
        } while (done < data.length);
        storage.files.put(path, stored);
        source.setResult(new TaskSnapshot(done, data.length, new StorageMetadata(path)));
    }

    /** A file:// Uri is read from the file, any other through the app's ContentResolver. */
    private static byte[] read(Uri uri) throws IOException {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** The stored file's metadata; null until the upload has finished. */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
