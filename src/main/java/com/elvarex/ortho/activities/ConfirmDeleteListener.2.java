package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.p_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import common.DatabaseHelper;
import location.UriParser;
import storage.AnalyticsManager;
import storage.StorageReference;
import storage.TaskExecutors;
import app.cast.DispatchTask;
import app.core.PathBuilder;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deletes the open note from the local database, or from the remote store along with its stored
 * files.
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The local path runs only when an "online" extra is present and false; a missing extra
        // takes the remote path.
        boolean hasOnlineFlag = this.listener.activity.getIntent().getExtras().containsKey("online");
        ViewPatientActivity activity = this.listener.activity;
        if (hasOnlineFlag && !activity.getIntent().getExtras().getBoolean("online")) {
            SQLiteOpenHelper helper = new DatabaseHelper(activity.getApplicationContext());
            String[] selectionArgs = {activity.docId};
            SQLiteDatabase db = helper.getReadableDatabase();
            String table = activity.unit;
            String archiveTable = PathBuilder.concat(new StringBuilder(), activity.unit, "_ARCHIVE");
            // Archived notes live in the unit's "_ARCHIVE" table, so the table must match the
            // note's archived flag.
            db.delete(activity.archived.booleanValue() ? archiveTable : table, "UUID = ?", selectionArgs);
            activity.finish();
        } else {
            String uid = FirebaseAuth.getInstance().f.T();
            // The remote collection is uid-unit-archive for archived notes and uid-unit otherwise,
            // e.g. "u1-Ward" or "u1-Ward-archive".
            String collection = PathBuilder.concat(PathBuilder.startWith(uid, "-"), activity.unit, "-archive");
            String activeCollection = PathBuilder.startWith(uid, "-").append(activity.unit).toString();
            if (!activity.archived) {
                collection = activeCollection;
            }
            // Delete every stored file whose URL appears in the note.
            Matcher matcher = Pattern.compile("(?<=\")https?:\\/\\/[^\\\"]+").matcher(activity.notesJson);
            AnalyticsManager.getInstance().ensureInitialized();
            while (matcher.find()) {
                AnalyticsManager storageManager = AnalyticsManager.getInstance();
                String url = matcher.group();
                p_2.b(!TextUtils.isEmpty(url), "location must not be null or empty");
                String lowerUrl = url.toLowerCase();
                // Any URL that is not gs, http or https throws, which aborts the whole delete
                // before the document is removed.
                if (!lowerUrl.startsWith("gs://") && !lowerUrl.startsWith("https://") && !lowerUrl.startsWith("http://")) {
                    throw new IllegalArgumentException("The storage Uri could not be parsed.");
                }
                StorageReference reference;
                try {
                    Uri uri = UriParser.parse(url);
                    if (uri == null) {
                        throw new IllegalArgumentException("The storage Uri could not be parsed.");
                    }
                    reference = storageManager.getReferenceFromUri(uri);
                } catch (UnsupportedEncodingException e) {
                    Log.e("FirebaseStorage", "Unable to parse location:".concat(url), e);
                    throw new IllegalArgumentException("The storage Uri could not be parsed.");
                }
                TaskCompletionSource source = new TaskCompletionSource<>();
                ThreadPoolExecutor executor = TaskExecutors.executor;
                DispatchTask task = new DispatchTask(reference, source);
                // File deletes are started without waiting, so the document delete below can
                // finish before them.
                TaskExecutors.executor.execute(task);
                source.getTask();
            }
            // The activity closes only in the success listener, after the document delete
            // completes.
            activity.firestore.a(collection).d(activity.docId).a()
                    .addOnSuccessListener(new DeleteSuccessListener(this));
        }
    }

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.listener = deleteClickListener;
    }
}
