package app.upload;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.elvarex.ortho.service.UploadService;

import java.util.HashMap;

import model.Note;

/**
 * After a file upload succeeds, this requests the download URL. The request task is also kept in
 * pendingTasks, and DocumentUrlListener records the URL in the note's docs.
 */
public final class StorageUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

    public final UploadService uploadService;    public final StorageReference storageRef;
    public final HashMap namesByPath;
    public final Note note;
    public final MutableLiveData progress;
    public final String noteId;
    public final int notificationId;

    @Override
    public void onSuccess(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
        String downloadPath = taskSnapshot.getMetadata().getPath();
        // The path needs at least three '/'-separated segments, otherwise this indexing throws
        // before the URL is requested.
        String docName = downloadPath.split("/")[1];
        String docId = downloadPath.split("/")[2];

        // The URL is taken from the reference given at construction, not from the snapshot.
        Task<Uri> downloadUrl = storageRef.getDownloadUrl();
        uploadService.pendingTasks.add(downloadUrl);
        // The full path becomes the key that DocumentUrlListener looks up in namesByPath.
        downloadUrl.addOnSuccessListener(new DocumentUrlListener(this, downloadPath));
    }

    public StorageUploadListener(UploadService uploadService,
                          StorageReference storageRef,
                          HashMap namesByPath,
                          Note note,
                          MutableLiveData progress,
                          String noteId,
                          int notificationId) {
        this.uploadService = uploadService;
        this.storageRef = storageRef;
        this.namesByPath = namesByPath;
        this.note = note;
        this.progress = progress;
        this.noteId = noteId;
        this.notificationId = notificationId;
    }
}
