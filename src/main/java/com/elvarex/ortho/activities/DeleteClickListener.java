/*
 * Click handler for the delete control of the admission viewing screen. It shows a confirmation
 * alert whose yes button runs ConfirmDeleteListener and whose no button only dismisses the dialog.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

    /**
     * Shared with the confirm and finish listeners, which read the note's identity from it and
     * finish it.
     */
    public final ViewAdmissionActivity activity;

    public DeleteClickListener(ViewAdmissionActivity viewAdmissionActivity) {
        this.activity = viewAdmissionActivity;
    }

    public ViewAdmissionActivity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this.activity)
                .setTitle("Delete?")
                .setMessage("Do you want to delete your note?")
                .setPositiveButton(
                        android.R.string.yes, new ConfirmDeleteListener(this))
                .setNegativeButton(android.R.string.no, new CancelDialogListener())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
