/*
 * Handles a successful add whose result is a DocumentReference: it logs the new document's id,
 * closes the progress dialog, shows an "Added" toast and finishes the activity.
 */
package com.elvarex.ortho.activities;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

public final class AddNoteIdSuccessListener implements OnSuccessListener {
    public final SaveTask owner;

    public AddNoteIdSuccessListener(SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the task's result is not a DocumentReference.
        DocumentReference documentReference = (DocumentReference) obj;
        Log.d("DB", "DocumentSnapshot added with ID: " + documentReference.getId());
        this.owner.activity.progressDialog.dismiss();
        Toast.makeText(this.owner.activity, "Added", Toast.LENGTH_SHORT).show();
        this.owner.activity.finish();
    }
}
