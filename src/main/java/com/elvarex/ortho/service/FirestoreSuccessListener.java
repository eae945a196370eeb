package com.elvarex.ortho.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedHashMap;

import models.AdmissionItem;

public final class FirestoreSuccessListener implements OnSuccessListener {


    public final UploadCompleteListener listener;

    public FirestoreSuccessListener(UploadCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object o) {
        com.google.firebase.firestore.a_2 it = (com.google.firebase.firestore.a_2) o;
        Log.d("DB", "DocumentSnapshot added with ID: " + it.a.a.h());
        UploadService service = listener.service;
        UploadService.showDoneNotification(service, "Done:Uploading:" +
                ((AdmissionItem) ((LinkedHashMap)listener.map.get("Biography")).get("name")).value,
                listener.notificationId);
        service.docIds.remove( it.a.a.h());
        Intent done = (new Intent("changingDocId")).putExtra("docIds", service.docIds);
        c1.a_2.a(service.getApplicationContext()).c(done);
        service.changeNumberOfTasks(-1);
    }
}
