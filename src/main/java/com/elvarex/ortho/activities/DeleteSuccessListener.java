/*
 * Once the Firestore delete of a patient note succeeds, finishes the patient view activity,
 * reached through the confirming listener and its click listener; no failure handler is attached
 * here.
 */
package com.elvarex.ortho.activities;

import com.google.android.gms.tasks.OnSuccessListener;

public final class DeleteSuccessListener implements OnSuccessListener {
    public final PatientConfirmDeleteListener confirmListener;

    public DeleteSuccessListener(PatientConfirmDeleteListener confirmDeleteListener) {
        this.confirmListener = confirmDeleteListener;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.confirmListener.listener.activity.finish();
    }
}
