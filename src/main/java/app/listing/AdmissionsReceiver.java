/*
 * Takes the list of document ids returned through a ResultReceiver, marks each admission in the
 * given fragment as uploaded or not by whether its docId is in that list, and redraws the
 * fragment's list, showing a short snackbar when any admission is listed.
 */
package app.listing;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.material.snackbar.Snackbar;
import com.elvarex.ortho.fragments.NewAdmissionsFragmentOnline;

import java.util.ArrayList;

public final class AdmissionsReceiver extends ResultReceiver {
    public final NewAdmissionsFragmentOnline fragment;

    public AdmissionsReceiver(NewAdmissionsFragmentOnline fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Other result codes are ignored and leave the admissions untouched.
        if (resultCode == 1) {
            ArrayList<String> docIds = resultData.getStringArrayList("docIds");
            boolean dataChanged = false;
            for(int i = 0; i < fragment.admissions.size(); i++){
                Boolean current = docIds.contains(fragment.admissions.get(i).data.get("docId").get("docId").value);
                fragment.admissions.get(i).setUploaded(current);
                // Becomes true when any admission is listed, even one that was already marked.
                dataChanged = current || dataChanged;
            }
            if(dataChanged){
                Snackbar.make(fragment.getView(), "Updating!", Snackbar.LENGTH_SHORT).show();
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
