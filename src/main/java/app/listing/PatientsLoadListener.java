/*
 * Completes the Firestore patient query for a PatientListFragment. Each document becomes a
 * Patient: its fields, or its nested "data" object when present, are parsed by Gson into a
 * section-to-field-to-AdmissionItem map, a "docId" section with the document id is added, and
 * daysCount and the pinned flag are filled in. The patients are appended to fragment.allPatients
 * and sorted. Then either archived patients are loaded next, or loading ends and the list is
 * synced. Last, it sends the "getData" broadcast with a PatientUpdateReceiver and updates the
 * search hint.
 */
package app.listing;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ui.RefreshDrawable;
import util.JsonParser;
import model.AdmissionItem;
import model.Patient;

public class PatientsLoadListener implements OnCompleteListener<QuerySnapshot> {
    private final PatientListFragment fragment;

    public PatientsLoadListener(PatientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            ArrayList<String> returnVal = new ArrayList<>();
            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map;

            for (QueryDocumentSnapshot document : task.getResult()) {
                document.getData();
                try {
                    JSONObject json = JsonParser.toJsonObject(document.getData());
                    String data = json.toString();
                    // A second parse of the same text, used only for the key lookups below.
                    JSONObject dataJson = new JSONObject(data);

                    data = json.toString();
                    // For {"data":{...},"daysCount":3} only the inner object is mapped, while
                    // daysCount is still read from the outer object.
                    if (dataJson.has("data")) {
                        data = dataJson.get("data").toString();
                    }
                    // Patient Mapping
                    map = new Gson().fromJson(data, new PatientMapTypeToken().getType());
                    String docIdKey = "docId";
                    LinkedHashMap<String, AdmissionItem> docIdField = new LinkedHashMap<>();
                    docIdField.put(docIdKey, new AdmissionItem(document.getId()));
                    // Put after the Gson parse, so it replaces any stored "docId" section;
                    // PatientUpdateReceiver reads it back through
                    // data.get("docId").get("docId").value.
                    map.put(docIdKey, docIdField);

                    Patient patient = new Patient(map, false);

                    if (dataJson.has("daysCount"))
                        patient.daysCount = Integer.valueOf(dataJson.get("daysCount").toString());
                    patient.uploading = false;
                    // Pin state is kept in default shared preferences, keyed by document id, and
                    // is false when absent.
                    patient.pinned = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getBoolean(document.getId(), false);

                    // Appended without clearing allPatients first.
                    fragment.allPatients.add(patient);

                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            PatientListFragment.sortPatients(fragment.allPatients);

            if (fragment.showDischarged) {
                try {
                    // Set before the archive load starts; this branch leaves isLoading and the
                    // refresh indicator untouched.
                    fragment.archivePending = true;
                    fragment.loadArchivedPatients();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                fragment.isLoading = false;
                fragment.refreshLayout.setRefreshing(false);
                // Here showDischarged is false, so the drawable always reads "Pull to Show
                // Discharged patients".
                fragment.refreshLayout.setRefreshDrawable(new RefreshDrawable(fragment.refreshLayout
                        , fragment.showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients"
                        , fragment.listOffset));
                fragment.syncPatients();
            }
            Log.d("Down", returnVal.toString());

            // A main-looper handler lets the receiver update the adapter and show a snackbar on
            // the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            PatientUpdateReceiver receiver = new PatientUpdateReceiver(fragment, handler);
            Intent intent = new Intent("getData");
            intent.putExtra("EXTRA_RECEIVER", receiver);
            // With no context, no broadcast is sent.
            if (fragment.context != null) {
                intent.setPackage(fragment.context.getPackageName());
                LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(intent);
            }
        } else {
            Log.d("Down", "Error getting documents: ", task.getException());
        }
        // Counts fragment.patients, not allPatients, and runs after both success and failure.
        String hint = "Search for patients (Total: " + fragment.patients.size() + ")";
        fragment.searchView.setQueryHint(hint);
        fragment.recyclerView.hideShimmerAdapter();
    }
}
