package com.elvarex.ortho.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * The record could not be saved: the failure is shown, and the job ends as a saved one does, so the record is no
 * longer listed as uploading.
 */
public final class UploadFailureListener implements OnFailureListener {

    public final UploadCompleteListener listener;

    public UploadFailureListener(UploadCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * The notification keeps the job's id, so it replaces the progress notification rather than
     * adding a second one.
     */
    @Override
    public void onFailure(Exception e) {
        Log.d("DB", "Error saving the record", e);
        UploadService service = listener.service;
        UploadService.showDoneNotification(service, "Failed:Uploading:" +
                ((AdmissionItem) ((LinkedHashMap)listener.map.get("Biography")).get("name")).value,
                listener.notificationId);
        // docId may be null for a new record; removing null takes out the null entry that
        // uploadRecord added.
        service.docIds.remove(listener.docId);
        Intent done = (new Intent("changingDocId")).putExtra("docIds", service.docIds);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(done);
        service.changeNumberOfTasks(-1);
    }

}
