/*
 * Closes the admission viewing screen after a Firestore delete succeeds, reaching it through the
 * confirm listener and its click listener.
 */
package com.elvarex.ortho.activities;

import com.google.android.gms.tasks.OnSuccessListener;

public class FinishOnSuccessListener implements OnSuccessListener {
    public ConfirmDeleteListener confirm;

    @Override
    public void onSuccess(Object o) {
        confirm.deleteClick.activity.finish();
    }

    public FinishOnSuccessListener(ConfirmDeleteListener confirmListener) {
        this.confirm = confirmListener;
    }
}
