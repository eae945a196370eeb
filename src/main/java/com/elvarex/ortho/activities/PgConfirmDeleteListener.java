/*
 * Deletes the viewed PG note after confirmation. If the intent's "online" extra is present and
 * false, the row with its UUID is removed from the local PG_ table for the unit and the activity
 * finishes at once; otherwise the document is deleted from the user's PG Firestore collection for
 * the unit and the activity finishes only on success.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.auth.FirebaseAuth;

import database.DatabaseHelper;
import app.core.PathBuilder;

public final class PgConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final PgDeleteClickListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewPgNotesActivity act = this.listener.activity;
        // A missing "online" extra counts as online.
        if (act.getIntent().getExtras().containsKey("online")
                && !act.getIntent().getExtras().getBoolean("online")) {
            SQLiteOpenHelper sQLiteOpenHelper = new DatabaseHelper(act.getApplicationContext());
            String[] selectionArgs = {act.docId};
            sQLiteOpenHelper.getReadableDatabase().delete("PG_" + act.unit, "UUID = ?", selectionArgs);
            sQLiteOpenHelper.close();
            act.finish();
        } else {
            String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
            act.firestore.collection(PathBuilder.startWith("PG_" + id, "-").append(act.unit).toString()).document(act.docId).delete()
                    .addOnSuccessListener(new PgDeleteSuccessListener(this));
        }
    }

    public PgConfirmDeleteListener(PgDeleteClickListener pgDeleteClickListener) {
        this.listener = pgDeleteClickListener;
    }
}
