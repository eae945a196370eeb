/*
 * Writes a record to Firestore once all its uploads have completed, as a Patient built from the
 * map with the day count and archive flag set on it. It picks a collection from the user id and
 * unit, then either overwrites the document with the given id or adds a new one. It passes itself
 * to the success and failure listeners, which read its fields to close the job.
 */
package com.elvarex.ortho.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;

import model.Patient;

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
        pat.archived = archive;
        StringBuilder builder;
        String collection;


        // Example: uid "u1" and unit "ward" give the collection "u1-ward", or "u1-ward-archive"
        // for an archived record.
        if (!pat.archived) {
            builder = (new StringBuilder()).append(uid).append('-');
            collection = unit;
        } else {
            builder = (new StringBuilder()).append(uid).append('-').append(unit);
            collection = "-archive";
        }
        collection = builder.append(collection).toString();


        CollectionReference collectRef = this.service.firestore.collection(collection);


        // With an id, set() replaces that document and UploadSuccessListener closes the job;
        // without one, add() creates a document with a generated id and FirestoreSuccessListener
        // closes it.
        if (docId != null) {

            collectRef.document(docId).set(pat).addOnSuccessListener(new UploadSuccessListener(this)).addOnFailureListener(new UploadFailureListener(this));

        } else {


            collectRef.add(pat).addOnSuccessListener(new FirestoreSuccessListener(this)).addOnFailureListener(new UploadFailureListener(this));
        }


    }
}
