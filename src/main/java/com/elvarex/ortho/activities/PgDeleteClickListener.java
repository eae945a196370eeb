/*
 * Opens the PG note delete confirmation dialog when the delete button is clicked; Yes hands this
 * listener, and through it the activity, to PgConfirmDeleteListener, and No does nothing.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.view.View;

public final class PgDeleteClickListener implements View.OnClickListener {
    public final ViewPgNotesActivity activity;

    public PgDeleteClickListener(ViewPgNotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(this.activity).setTitle("Delete?").setMessage("Do you want to delete your note?").setPositiveButton(android.R.string.yes, new PgConfirmDeleteListener(this)).setNegativeButton(android.R.string.no, new PgCancelDeleteListener()).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
}
