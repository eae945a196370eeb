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
 * urlTasks, and DocumentUrlListener records the URL in documentUrls.
 */
public final class StorageUploadListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

    public final UploadService uploadService;    public final StorageReference storageRef;
    public final HashMap urlMap;
    public final Note cache;
    public final MutableLiveData progress;
    public final String uploadPath;
    public final int index;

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
        // The full path becomes the key that DocumentUrlListener looks up in urlMap.
        downloadUrl.addOnSuccessListener(new DocumentUrlListener(this, downloadPath));
    }

    public StorageUploadListener(UploadService uploadService,
                          StorageReference storageRef,
                          HashMap urlMap,
                          Note cache,
                          MutableLiveData progress,
                          String uploadPath,
                          int index) {
        this.uploadService = uploadService;
        this.storageRef = storageRef;
        this.urlMap = urlMap;
        this.cache = cache;
        this.progress = progress;
        this.uploadPath = uploadPath;
        this.index = index;
    }
}
