package com.elvarex.ortho.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import models.Patient;

import java.util.LinkedHashMap;
import java.util.List;

public final class UploadCompleteListener implements OnCompleteListener<List<Task<?>>> {
    public final UploadService service;
    public final LinkedHashMap map;
    public final int daysCount;
    public final boolean archive;
    public final String uid;
    public final String unit;
    public final String docId;
    public final int notificationId;

    public UploadCompleteListener(UploadService service, LinkedHashMap map, int daysCount, boolean archive, String uid, String unit, String docId, int notificationId) {
        this.service = service;
        this.map = map;
        this.daysCount = daysCount;
        this.archive = archive;
        this.uid = uid;
        this.unit = unit;
        this.docId = docId;
        this.notificationId = notificationId;
    }

    @Override
    public void onComplete(Task<List<Task<?>>> tasks) {

        Patient pat = new Patient(map);
        pat.daysCount = daysCount;
        pat.archive = archive;
        String email = uid;
        StringBuilder builder;
        String collection;


        if (!pat.archive) {
            builder = (new StringBuilder()).append(email).append('-');
            collection = unit;
        } else {
            builder = (new StringBuilder()).append(email).append('-').append(unit);
            collection = "-archive";
        }
        collection = builder.append(collection).toString();


        c9.c_2 collectRef = this.service.firestore.a(collection);


        if (docId != null) {

            collectRef.d(docId).c(pat).addOnSuccessListener(new UploadSuccessListener(this));

        } else {


            collectRef.c(pat).addOnSuccessListener(new FirestoreSuccessListener(this)).addOnFailureListener(new UploadFailureListener());
        }


    }
}
