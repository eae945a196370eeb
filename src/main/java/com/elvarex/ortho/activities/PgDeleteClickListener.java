package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting the PG note.
 */
public final class PgDeleteClickListener implements View.OnClickListener {
    public final ViewPgNotesActivity activity;

    public PgDeleteClickListener(ViewPgNotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The numbers are platform resource ids used for the button labels and the dialog icon.
        new AlertDialog.Builder(this.activity).setTitle("Delete?").setMessage("Do you want to delete your note?").setPositiveButton(17039379, new PgConfirmDeleteListener(this)).setNegativeButton(17039369, new PgCancelDeleteListener()).setIcon(17301543).show();
    }
}
