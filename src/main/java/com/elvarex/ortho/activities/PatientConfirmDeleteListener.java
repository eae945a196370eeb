/*
 * Runs when the user confirms deleting a patient note and picks the storage by the launching
 * intent's "online" extra. If that extra is present and false, it deletes the row with the note's
 * UUID from the unit's local table, or from its _ARCHIVE table for an archived note, and finishes
 * the activity at once. Otherwise it deletes each storage file whose URL is quoted in the note
 * JSON, then deletes the Firestore document from the user's archive or active collection for the
 * unit, finishing only when that delete succeeds.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import database.DatabaseHelper;
import app.core.PathBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatientConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final PatientDeleteClickListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // getExtras() must not be null; a missing "online" key falls through to the online branch.
        boolean hasOnlineFlag = this.listener.activity.getIntent().getExtras().containsKey("online");
        ViewPatientActivity activity = this.listener.activity;
        if (hasOnlineFlag && !activity.getIntent().getExtras().getBoolean("online")) {
            SQLiteOpenHelper helper = new DatabaseHelper(activity.getApplicationContext());
            String[] selectionArgs = {activity.docId};
            SQLiteDatabase db = helper.getReadableDatabase();
            String table = activity.unit;
            String archiveTable = PathBuilder.concat(new StringBuilder(), activity.unit, "_ARCHIVE");
            db.delete(activity.archived.booleanValue() ? archiveTable : table, "UUID = ?", selectionArgs);
            helper.close();
            activity.finish();
        } else {
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            String collection = PathBuilder.concat(PathBuilder.startWith(uid, "-"), activity.unit, "-archive");
            String activeCollection = PathBuilder.startWith(uid, "-").append(activity.unit).toString();
            if (!activity.archived) {
                collection = activeCollection;
            }
            // Delete every stored file whose URL appears in the note.
            Matcher matcher = Pattern.compile("(?<=\")https?:\\/\\/[^\\\"]+").matcher(activity.notesJson);
            FirebaseStorage.getInstance().getReference();
            while (matcher.find()) {
                String url = matcher.group();
                StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl(url);
                // Each file delete runs without a listener or waiting, so a failed file delete
                // does not hold up the document delete.
                reference.delete();
            }
            activity.firestore.collection(collection).document(activity.docId).delete()
                    .addOnSuccessListener(new DeleteSuccessListener(this));
        }
    }

    public PatientConfirmDeleteListener(PatientDeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }

    public PatientDeleteClickListener getTask() {
        return listener;
    }
}
