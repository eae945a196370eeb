/*
 * Turns a finished Firestore query into patient records for the admissions fragment, then moves
 * the fragment on to its next loading step. Each document's fields, or its nested "data" object
 * when there is one, are parsed by Gson into a map, tagged with the document id, and wrapped in a
 * Patient. That Patient gets its stored pin flag and optional day count and is appended to the
 * fragment's archivedAdmissions list. The list is then sorted. If discharged patients are shown,
 * the archive load starts next; otherwise the refresh indicator stops and the admissions view is
 * updated. Last, a "getData" local broadcast carrying a receiver is sent if the fragment still has
 * a context, and the shimmer placeholder is hidden.
 */
package app.listing;

import android.content.Context;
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
import com.elvarex.ortho.fragments.PinnedFirstComparator;
import com.elvarex.ortho.fragments.NewAdmissionsFragmentOnline;

import util.JsonParser;
import model.AdmissionItem;
import model.Patient;
import ui.RefreshDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdmissionsLoadListener implements OnCompleteListener<QuerySnapshot> {
    public final NewAdmissionsFragmentOnline admissionsFragment;

    public AdmissionsLoadListener(NewAdmissionsFragmentOnline admissionsFragment) {
        this.admissionsFragment = admissionsFragment;
    }

    /**
     * Only a successful task runs the parse loop. A failed query is only logged, and the sort,
     * next-step and broadcast code below still runs on whatever the list already holds.
     */
    @Override
    public final void onComplete(Task<QuerySnapshot> task) {
        boolean successful = task.isSuccessful();
        NewAdmissionsFragmentOnline fragment = admissionsFragment;
        if (successful) {
            ArrayList arrayList = new ArrayList();
            Iterator it = task.getResult().iterator();
            while (true) {
                if (it.hasNext()) {

                    QueryDocumentSnapshot snapshot = (QueryDocumentSnapshot) it.next();
                    snapshot.getData();
                    try {
                        JSONObject document = JsonParser.toJsonObject(snapshot.getData());
                        String json = document.toString();
                        // When the document wraps its fields in a "data" entry, only that entry is
                        // parsed; otherwise the whole document is. Either way the JSON must be an
                        // object whose values are objects to fit DocumentMapType.
                        if (document.has("data")) {
                            json = document.get("data").toString();
                        }
                        Gson gson = new Gson();
                        DocumentMapType mapType = new DocumentMapType();
                        // JSON that doesn't fit the map type throws JsonSyntaxException. The catch
                        // below logs it and the loop goes on to the next document, so that
                        // document is left out of the list.
                        LinkedHashMap fields = (LinkedHashMap) gson.fromJson(json, mapType.getType());
                        Map docIdMap = new LinkedHashMap();

                        String docId = snapshot.getId();
                        // The id is stored as its own one-entry map under "docId", the same
                        // map-of-maps shape every other field has. Any "docId" field that came
                        // with the document is replaced.
                        docIdMap.put("docId", new AdmissionItem(docId));
                        fields.put("docId", docIdMap);

                        Patient admission = new Patient(fields, false);
                        // The pin is kept in the preferences under the document id.
                        admission.pinned = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getBoolean(docId, false);
                        // daysCount is read from the outer document even when the fields came from
                        // "data". Its text is parsed as a whole number, so "12" sets daysCount to
                        // 12.
                        if (document.has("daysCount")) {
                            String daysText = document.get("daysCount").toString();
                            Integer days = Integer.valueOf(daysText);
                            admission.daysCount = days;
                        }

                        // Entries are appended, so whatever the list held before this load stays
                        // in it.
                        fragment.archivedAdmissions.add(admission);

                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            Log.d("Down", arrayList.toString());
        } else {
            Log.d("Down", "Error getting documents: ", task.getException());
        }
        // Sorting runs once, after every document is added, so the comparator orders the full
        // list.
        Collections.sort(fragment.archivedAdmissions, new PinnedFirstComparator());
        // In this branch archivePending is set to true before loadArchive is called, and the
        // refresh indicator is left as it is. An InterruptedException from loadArchive is only
        // printed.
        if (fragment.showDischarged) {
            try {
                fragment.archivePending = true;
                fragment.loadArchive();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            fragment.loading = false;
            fragment.refreshLayout.setRefreshing(false);
            fragment.getContext();
            // The label is chosen by showDischarged, which is false in this branch, so it reads
            // "Pull to Show Discharged patients" here.
            fragment.refreshLayout.setRefreshDrawable(new RefreshDrawable(fragment.refreshLayout, fragment.showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", fragment.appBarHeight));
            NewAdmissionsFragmentOnline.updateAdmissions(fragment);
        }
        Context context = fragment.getContext();
        Handler handler = new Handler(Looper.getMainLooper());
        // The receiver is given a handler bound to the main looper and travels in the intent under
        // "EXTRA_RECEIVER".
        AdmissionsReceiver receiver = new AdmissionsReceiver(fragment, handler);
        Intent intent = new Intent("getData");
        intent.putExtra("EXTRA_RECEIVER", receiver);
        // getContext returns null once the fragment is detached. In that case no broadcast is
        // sent, but the shimmer is still hidden.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        fragment.recyclerView.hideShimmerAdapter();
    }
}
