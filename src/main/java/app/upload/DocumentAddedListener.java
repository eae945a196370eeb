/*
 * Runs after the note document is stored. It shows a done notification, removes the note's id from
 * the service's pending ids, sends the updated list to local receivers and lowers the task count
 * by one.
 */
package app.upload;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.elvarex.ortho.service.UploadService;

public final class DocumentAddedListener implements OnSuccessListener<Void> {

    public final IdObserver parent;

    @Override
    public void onSuccess(Void aVoid) {
        Log.d("DB", "DocumentSnapshot added with ID");
        UploadService.showDoneNotification(parent.uploadService, "Uploading:" + parent.note.title, parent.notificationId);
        // Removed before the broadcast so receivers see the list without this id.
        parent.uploadService.docIds.remove(parent.docId);
        Intent intent = new Intent("changingDocId").putExtra("docIds", parent.uploadService.docIds);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(parent.uploadService.getApplicationContext()).sendBroadcast(intent);
        parent.uploadService.changeNumberOfTasks(-1);
    }

    public DocumentAddedListener(IdObserver parent) {
        this.parent = parent;
    }
}
