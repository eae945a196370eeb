/*
 * Ends a record upload that created a new Firestore document through add(). It logs the generated
 * id and replaces the job's notification with a done one named after the Biography section's name
 * field. It then takes the job off the service's docIds, broadcasts the new list and lowers the
 * task count by one.
 */
package com.elvarex.ortho.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

import java.util.LinkedHashMap;

import model.AdmissionItem;

public final class FirestoreSuccessListener implements OnSuccessListener {


    public final UploadCompleteListener listener;

    public FirestoreSuccessListener(UploadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object o) {
        DocumentReference reference = (DocumentReference) o;
        Log.d("DB", "DocumentSnapshot added with ID: " + reference.getId());
        UploadService service = listener.service;
        UploadService.showDoneNotification(service, "Done:Uploading:" +
                ((AdmissionItem) ((LinkedHashMap)listener.map.get("Biography")).get("name")).value,
                listener.notificationId);
        // This listener is only attached when docId is null, so this removes the null entry that
        // uploadRecord put on the list.
        service.docIds.remove(listener.docId);
        Intent done = (new Intent("changingDocId")).putExtra("docIds", service.docIds);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(done);
        service.changeNumberOfTasks(-1);
    }
}
