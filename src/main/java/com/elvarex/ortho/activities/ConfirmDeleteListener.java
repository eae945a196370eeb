/*
 * Yes-button handler of the delete confirmation. It removes the shown note either from a local
 * SQLite table or from a Firestore document, then closes the viewing screen. The note's uuid,
 * table name, archived flag and Firestore client are all read from the screen held by the
 * DeleteClickListener passed in.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseAuth;

import database.DatabaseHelper;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public DeleteClickListener deleteClick;
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Delete note from DB or firebase
       if (deleteClick.activity.getIntent().getExtras().containsKey("online")
                && !deleteClick.activity.getIntent().getExtras().getBoolean("online")) {
            // This branch runs only when the intent carries "online" set to false; a missing key
            // goes to the Firestore branch. Every row whose UUID column equals the screen's uuid
            // is removed.
            DatabaseHelper dbHelper =
                    new DatabaseHelper(deleteClick.activity.getApplicationContext());
            String[] parameters = {deleteClick.activity.uuid};
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            db.delete(deleteClick.activity.tableName, "UUID = ?", parameters);
            dbHelper.close();
            // The local delete is synchronous, so the screen can finish at once.
            deleteClick.activity.finish();
        } else {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();

            // The collection name is the user id, "-newAdmissions-", the table name and, for
            // archived notes, "-archive". For example, uid u1 and table Fractures give
            // u1-newAdmissions-Fractures-archive.
            String pString = mAuth.getCurrentUser().getUid() + "-newAdmissions-";
            String tableNamearchive =
                    new StringBuilder()
                            .append(pString)
                            .append(deleteClick.activity.tableName)
                            .append("-archive")
                            .toString();
            String tableNameReg = pString + deleteClick.activity.tableName;
            String tableName = tableNameReg;
            if(deleteClick.activity.archived)
            {
                tableName = tableNamearchive;
            }
            // The screen closes only when Firestore reports success; if the delete fails, it stays
            // open.
            deleteClick.activity.firestore
                  .collection(tableName)
                  .document(deleteClick.activity.uuid)
                  .delete()
                  .addOnSuccessListener(new FinishOnSuccessListener(this));
        }
    }


    public ConfirmDeleteListener(DeleteClickListener deleteDialog) {
        this.deleteClick = deleteDialog;
    }

    public DeleteClickListener getTask() {
        return deleteClick;
    }
}
