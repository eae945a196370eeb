/*
 * On a failed add, closes the owning activity's progress dialog and shows a short "Could not add.
 * Retry" toast, leaving the activity open for another try.
 */
package com.elvarex.ortho.activities;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;

public final class AddNoteFailureListener implements OnFailureListener {
    public final SaveTask owner;

    public AddNoteFailureListener(SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception exception) {
        this.owner.activity.progressDialog.dismiss();
        Toast.makeText(this.owner.activity, "Could not add. Retry", Toast.LENGTH_SHORT).show();
    }
}
