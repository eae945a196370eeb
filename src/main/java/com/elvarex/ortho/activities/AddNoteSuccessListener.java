/*
 * Same success path as the id-reading listener, but it never reads the task's result, so it fits
 * any result type: it logs, dismisses the progress dialog, toasts "Added" and finishes the
 * activity.
 */
package com.elvarex.ortho.activities;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

public final class AddNoteSuccessListener implements OnSuccessListener {
    public final SaveTask owner;

    public AddNoteSuccessListener(SaveTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        Log.d("DB", "DocumentSnapshot added with ID");
        this.owner.activity.progressDialog.dismiss();
        Toast.makeText(this.owner.activity, "Added", Toast.LENGTH_SHORT).show();
        this.owner.activity.finish();
    }
}
