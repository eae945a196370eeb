package app.upload;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.s_2;

import ca.i_2;
import ca.u_2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.elvarex.ortho.service.UploadService;

import java.util.HashMap;

import model.Note;

/**
 * After a file upload succeeds, this requests the download URL. The request task is also kept in
 * urlTasks, and UrlListener records the URL in referenceUrls.
 */
public final class ReferenceUploadListener implements OnSuccessListener<u_2.b_2> {

    public final UploadService uploadService;    public final i_2 storageRef;
    public final HashMap urlMap;
    public final Note cache;
    public final s_2 progress;
    public final String uploadPath;
    public final int index;

    @Override
    public void onSuccess(@NonNull u_2.b_2 taskSnapshot) {
        String downloadPath = taskSnapshot.c.a();
        // The path needs at least three '/'-separated segments, otherwise this indexing throws
        // before the URL is requested.
        String docName = downloadPath.split("/")[1];
        String docId = downloadPath.split("/")[2];

        // The URL is taken from the reference given at construction, not from the snapshot.
        Task<Uri> downloadUrl = storageRef.c();
        uploadService.urlTasks.add(downloadUrl);
        // The full path becomes the key that UrlListener looks up in urlMap.
        downloadUrl.addOnSuccessListener(new UrlListener(this, downloadPath));
    }

    public ReferenceUploadListener(UploadService uploadService,
                            i_2 storageRef,
                            HashMap urlMap,
                            Note cache,
                            s_2 progress,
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
