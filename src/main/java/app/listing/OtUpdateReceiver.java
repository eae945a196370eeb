/*
 * Handles the reply to the "getData" broadcast from OtNotesFragment.loadNotes. On result code 1
 * with a "docIds" list, it sets each note's uploading flag to whether its docId is listed, so
 * notes no longer listed are cleared again, then redraws the adapter.
 */
package app.listing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.ArrayList;

public class OtUpdateReceiver extends ResultReceiver {
    private final OtNotesFragment fragment;

    public OtUpdateReceiver(OtNotesFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other code, or a null bundle, leaves the flags as they are.
        if (resultCode == 1 && resultData != null) {
            ArrayList<String> docIds = resultData.getStringArrayList("docIds");
            if (docIds == null)
                return;

            for (int i = 0; i < fragment.items.size(); i++) {
                String docId = fragment.items.get(i).docId;
                Boolean docIdExists = docIds.contains(docId);
                fragment.items.get(i).uploading = docIdExists;
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
