/*
 * Handles the reply to the "getData" broadcast sent by PatientsLoadListener. On result code 1 with
 * a "docIds" list, it marks listed patients as uploading, redraws the adapter and, if any patient
 * matched, shows an "Updating!" snackbar.
 */
package app.listing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;

import java.util.ArrayList;


public class PatientUpdateReceiver extends ResultReceiver {
    private final PatientListFragment fragment;

    public PatientUpdateReceiver(PatientListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 1 && resultData != null) {
            ArrayList<String> docIds = resultData.getStringArrayList("docIds");
            if (docIds == null)
                return;
            Boolean updatingOrUploading = false;
            Boolean stateChanged = false;
            Boolean docIdExists;
            Boolean prevFlag;
            for (int i = 0; i < fragment.patients.size(); i++) {
                // The id sits in the "docId" section that PatientsLoadListener builds from the
                // Firestore document id.
                docIdExists = docIds.contains(fragment.patients.get(i).data.get("docId").get("docId").value);
                prevFlag = fragment.patients.get(i).uploading;
                // Becomes true once any patient matches and stays true for the rest of the loop.
                updatingOrUploading = docIdExists || updatingOrUploading;
                stateChanged = docIdExists ^ prevFlag || stateChanged;
                // The flag is only ever set to true here; patients not in the list keep whatever
                // flag they had before.
                if (docIdExists)
                    fragment.patients.get(i).uploading = docIdExists;
            }
            fragment.adapter.notifyDataSetChanged();
            if (updatingOrUploading) {
                final Snackbar snackbar = Snackbar.make(fragment.getView(), "Updating!", Snackbar.LENGTH_LONG);
                // fragment.context must be a MainActivity for this cast to succeed.
                View bottomBar = ((MainActivity)fragment.context).findViewById(R.id.navigation);
                // Anchor the snackbar to the bottom navigation
                // If there is no navigation view the snackbar shows with no anchor.
                snackbar.setAnchorView(bottomBar);
                snackbar.show();
            }
        }
    }
}
