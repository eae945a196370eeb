package app.listing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ui.RefreshDrawable;
import utils.JsonParser;
import model.AdmissionItem;
import model.Patient;

/**
 * Turns the fetched patient documents into Patient objects, sorts them, and either goes on to
 * archived patients or finishes the load.
 */
public class PatientsLoadListener implements OnCompleteListener<c9.q_2> {
    private final PatientListFragment fragment;

    public PatientsLoadListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<c9.q_2> task) {
        if (task.isSuccessful()) {
            ArrayList<String> returnVal = new ArrayList<>();
            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map;

            for (c9.p_2 document : task.getResult()) {
                document.b();
                try {
                    JSONObject json = JsonParser.mapToJson(document.b());
                    String data = json.toString();
                    // A second copy of the JSON, used for the data, daysCount and has checks.
                    JSONObject dataJson = new JSONObject(data);

                    data = json.toString();
                    // Some documents keep the fields inside a data object and others at the top
                    // level; both are read.
                    if (dataJson.has("data")) {
                        data = dataJson.get("data").toString();
                    }
                    // Patient Mapping
                    map = new ia.h_2().b(data, new PatientMapTypeToken().a);
                    String docId = "docId";
                    LinkedHashMap<String, AdmissionItem> m = new LinkedHashMap<>();
                    // The Firestore document id is put into the map so receivers can match
                    // patients with upload ids.
                    m.put(docId, new AdmissionItem(document.c()));
                    map.put(docId, m);

                    Patient patient = new Patient(map, false);

                    if (dataJson.has("daysCount"))
                        patient.daysCount = Integer.valueOf(dataJson.get("daysCount").toString());
                    patient.uploading = false;
                    // The flag is stored in default shared preferences, keyed by document id.
                    patient.flagged = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getBoolean(document.c(), false);

                    fragment.allPatients.add(patient);

                } catch (JSONException | ia.r_2 e) {
                    e.printStackTrace();
                }
            }
            PatientListFragment.sortPatients(fragment.allPatients);

            if (fragment.showDischarged) {
                try {
                    // When discharged patients are shown, the loading state and spinner are left
                    // for the archive load to finish.
                    fragment.archivePending = true;
                    fragment.loadArchivedPatients();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Without the archive step the load ends here.
                fragment.isLoading = false;
                fragment.refreshLayout.setRefreshing(false);
                fragment.refreshLayout.setRefreshDrawable(new RefreshDrawable(fragment.refreshLayout
                        , fragment.showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients"
                        , fragment.listOffset));
                PatientListFragment.syncPatients(fragment);
            }
            Log.d("Down", returnVal.toString());

            // Every successful load asks the upload service which documents are still in progress.
            Handler handler = new Handler(Looper.getMainLooper());
            PatientUpdateReceiver receiver = new PatientUpdateReceiver(fragment, handler);
            Intent intent = new Intent("getData");
            intent.putExtra("EXTRA_RECEIVER", receiver);
            if (fragment.context != null) {
                intent.setPackage(fragment.context.getPackageName());
                fragment.context.sendBroadcast(intent);
            }
        } else {
            Log.d("Down", "Error getting documents: ", task.getException());
        }
        // Counts fragment.patients, not allPatients, so the total is the list after syncing.
        String hint = "Search for patients (Total: " + fragment.patients.size() + ")";
        fragment.searchView.setQueryHint(hint);
        fragment.recyclerView.k0();
    }
}
