/*
 * Asks, in an alert dialog over the patient screen, whether to delete; Yes passes this listener to
 * PatientConfirmDeleteListener and No goes to CancelDeleteListener.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.view.View;

public final class PatientDeleteClickListener implements View.OnClickListener {
    public final ViewPatientActivity activity;

    public PatientDeleteClickListener(ViewPatientActivity viewPatientActivity) {
        this.activity = viewPatientActivity;
    }

    public ViewPatientActivity getActivity() {
        return activity;
    }

    @Override
    public final void onClick(View v) {
        // The confirm listener is handed this object, from which getActivity gives the screen.
        new AlertDialog.Builder(this.activity).setTitle("Delete?").setMessage("Do you want to delete your note?").setPositiveButton(android.R.string.yes, new PatientConfirmDeleteListener(this)).setNegativeButton(android.R.string.no, new CancelDeleteListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
