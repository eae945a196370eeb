package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting the patient note.
 */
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
        // The numbers are platform resource ids used for the button labels and the dialog icon.
        new AlertDialog.Builder(this.activity).setTitle("Delete?").setMessage("Do you want to delete your note?").setPositiveButton(17039379, new PatientConfirmDeleteListener(this)).setNegativeButton(17039369, new CancelDeleteListener()).setIcon(17301543).show();
    }
}
