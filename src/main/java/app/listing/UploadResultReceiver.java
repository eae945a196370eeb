/*
 * Receives the upload service's list of pending document ids for NoteListFragment, flags each note
 * whose docId is listed, and redraws the list only when a flag changed.
 */
package app.listing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class UploadResultReceiver extends ResultReceiver {
    public final NoteListFragment fragment;

    public UploadResultReceiver(NoteListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Other result codes leave the notes as they are.
        if (resultCode == 1) {
            ArrayList<String> docIds = resultData.getStringArrayList("docIds");
            boolean dataChanged = false;
            boolean message = false;
            // Flag the notes the upload service still lists; refresh only if a flag changed
            for(int i = 0; i < fragment.notes.size(); i++){
                Boolean previous = fragment.notes.get(i).isUploaded();
                Boolean current = docIds.contains(fragment.notes.get(i).docId);
                // Stays true if any note is listed, even when its flag was already set, so the
                // snackbar can repeat on every answer.
                message = current || message;
                // Exclusive or: a note going from false to true, or from true to false, counts as
                // a change, while true to true does not.
                dataChanged = (previous ^ current) || dataChanged;
                fragment.notes.get(i).setUploaded(current);
            }
            if(message){
                Snackbar.make(fragment.getView(), "Uploading!", Snackbar.LENGTH_SHORT).show();
            }
            if(dataChanged) fragment.adapter.notifyDataSetChanged();
        }
    }
}
