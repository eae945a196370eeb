/*
 * Handles the download URL for one uploaded image: stores it in the note's images, lowers the
 * count of files left and refreshes the progress notification.
 */
package app.upload;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;
import com.elvarex.ortho.service.UploadService;

public final class UrlListener implements OnSuccessListener<Uri> {

    public final String key;
    public final ReferenceUploadListener parent;

    @Override
    public void onSuccess(@NonNull Uri uri) {
        String url = uri.toString();

        // key is the full upload path, which namesByPath maps to the name used in the note.
        String name = (String) parent.namesByPath.get(key);
        parent.note.images.put(name, url);
        // one file fewer left to upload
        parent.progress.setValue((Integer) parent.progress.getValue() - 1);
        UploadService notifier = parent.uploadService;
        String uploading = "Uploading:" + parent.note.title;
        // Progress is the note's total minus the files remaining: a total of 4 with 1 left after
        // the decrement shows 3 of 4.
        long progress = parent.uploadService.docProgress.get(parent.noteId) - (Integer) parent.progress.getValue();
        long max = parent.uploadService.docProgress.get(parent.noteId);
        notifier.showProgressNotification(parent.notificationId, progress, max, uploading, "upload");
        // Service-wide counter, raised once for each finished file.
        parent.uploadService.doneCount += 1;
    }

    public UrlListener(ReferenceUploadListener parent, String key) {
        this.parent = parent;
        this.key = key;
    }
}
