package com.elvarex.ortho.activities;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

/**
 * Used when the store assigns a new document id; logs that id, then closes progress and the
 * screen.
 */
public final class AddNoteIdSuccessListener implements OnSuccessListener {
    public final SaveTask owner;

    public AddNoteIdSuccessListener(SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        DocumentReference documentReference = (DocumentReference) obj;
        StringBuilder stringBuilder = new StringBuilder("DocumentSnapshot added with ID: ");
        stringBuilder.append(documentReference.getId());
        Log.d("DB", stringBuilder.toString());
        this.owner.activity.progressDialog.dismiss();
        Toast.makeText(this.owner.activity, "Added", 0).show();
        this.owner.activity.finish();
    }
}
