/*
 * Shows a unit's patients in a searchable, pull-to-refresh list. Records come either from
 * Firestore collections named after the user and unit or from a local SQLite table named after the
 * unit. Each record becomes a Patient whose data is a section-to-field map with an added "docId"
 * section. patients is the list the adapter shows, while online results gather in allPatients and
 * are copied over by syncPatients. Loads start from onCreateView, from onResume and from each
 * pull, and isLoading keeps a second load from starting while one runs. Each pull also flips
 * whether discharged patients are shown, a choice saved in default preferences.
 */
package app.listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.AddPatientActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewPatientActivity;
import com.elvarex.ortho.service.UploadService;

import admission.PatientAdapter;
import types.MapTypeProvider;
import ui.RefreshDrawable;
import database.DatabaseHelper;
import util.JsonParser;
import model.AdmissionItem;
import model.Patient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientListFragment extends Fragment {
    public final ArrayList<Patient> allPatients = new ArrayList<>(); // online results, synced into patients by syncPatients()
    public DatabaseHelper dbHelper;
    /**
     * Firebase uid of the signed-in user, read in onCreate; together with unit it names the
     * Firestore collections.
     */
    public String userId;
    /**
     * Taken from the host MainActivity in onCreateView; names the SQLite table, its "_ARCHIVE"
     * sibling and the Firestore collections.
     */
    public String unit;
    public FirebaseFirestore db;
    public ShimmerRecyclerView recyclerView;
    public SearchView searchView;

    /**
     * Updates highlighting on "changingDocId" broadcasts; it is registered only between onStart
     * and onStop.
     */
    public BroadcastReceiver uploadReceiver;
    public PatientAdapter adapter;
    public FloatingActionButton addButton;
    public PullRefreshLayout refreshLayout;
    /**
     * Mirrors the "Showing Discharged patients" preference, and each pull flips it; offline loads
     * add archive rows only while it is true.
     */
    public Boolean showDischarged = false;

    /**
     * The adapter holds this very list, so every sort, clear and replacement is done in place for
     * the adapter to see it after a notify call.
     */
    public final ArrayList<Patient> patients = new ArrayList<>();
    /**
     * Offline loads set and clear it within the same call, and loadArchivedPatients does nothing
     * unless it is true.
     */
    public Boolean archivePending = false;
    /**
     * True while a load runs; a loadPatients call made during that time does nothing but empty
     * allPatients.
     */
    public Boolean isLoading = false;


    /**
     * "online" selects Firestore; any other value, or null, selects SQLite.
     */
    public String syncMode;
    public Context context;

    /**
     * Collections.sort is stable, so the last sort takes priority. Flags decide the order first,
     * then archived breaks ties, then date breaks the remaining ties.
     */
    public static void sortPatients(ArrayList<Patient> patients) {
        // Puts dated patients newest first, with a missing or unparseable Biography datetime last;
        // the two later sorts keep this order among their ties.
        Collections.sort(patients, new PatientDateComparator());
        Collections.sort(patients, new ArchivedFirstComparator());
        Collections.sort(patients, new FlagComparator());
    }

    public void syncPatients() {
        // A size change rebuilds the list wholesale. With equal sizes, only entries whose Gson
        // JSON differs are swapped and notified one at a time, so unchanged rows keep their views.
        // Example: patients of 4 and allPatients of 5 copies all 5, while two lists of 4 differing
        // only at index 2 replace and notify just position 2.
        if (patients.size() != allPatients.size())
        {
            patients.clear();
            for (Patient patient: allPatients) {
                patients.add(patient);
            }
            adapter.notifyDataSetChanged();
        } else
        for (int i=0; i<patients.size(); i++)
            if (!new Gson().toJson(patients.get(i)).equals(new Gson().toJson(allPatients.get(i))))
            {
                // Removing and re-adding at the same index keeps the length and the other rows'
                // positions, so notifyItemChanged(i) points at the right row.
                patients.remove(i);
                patients.add(i, allPatients.get(i));
                adapter.notifyItemChanged(i);
            }
        // The hint carries the current count, e.g. "Search for patients (Total: 12)".
        searchView.setQueryHint("Search for patients"+" (Total: " + patients.size() + ")");
    }

    /**
     * The system uses this one when it recreates the fragment; syncMode then stays null until
     * onCreate reads it from the arguments.
     */
    public  PatientListFragment(){
        isLoading = false;
        archivePending = false;
        showDischarged = false;
        listOffset =0;
    }

    public  PatientListFragment(Context context,String syncMode){
        this.syncMode = syncMode;
        // Kept in the arguments too, so a fragment the system makes again with the empty
        // constructor has it.
        Bundle arguments = new Bundle();
        arguments.putString("syncMode", syncMode);
        setArguments(arguments);
        isLoading = false;
        archivePending = false;
        showDischarged = false;
        this.context=context;
        listOffset =0;
    }
    /**
     * Vertical offset passed to RefreshDrawable; it is zero until the first layout pass sets it to
     * topMargin plus the search view height.
     */
    public int listOffset = 0;

    /**
     * Runs only when archivePending is set. The flag is cleared before the query starts, so
     * repeated calls start at most one fetch. The query's end, failed or not, resets isLoading.
     */
    public void loadArchivedPatients() throws InterruptedException
    {
        if (archivePending ==true)
        {
            archivePending = false;
            // Archived documents live in the main collection's name with "-archive" appended, e.g.
            // user "u1" and unit "Ward" read "u1-Ward-archive".
            db.collection(userId + "-" + unit+"-archive").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        ArrayList<Patient> patients = new ArrayList<>();

                        for (QueryDocumentSnapshot document : task.getResult()) {
                            String json="";
                            document.getData();
                            try {
                                // Firestore data is turned into JSON text, and if the document
                                // wraps the record under a "data" key, only that inner object is
                                // parsed.
                                JSONObject jsonObject= JsonParser.toJsonObject(document.getData());

                                json = jsonObject.toString();
                                JSONObject dataJson = new JSONObject(json);
                                 json = jsonObject.toString();

                                if (dataJson.has("data"))
                                    json = dataJson.get("data").toString();
                                // The result has one entry per section, each mapping field names
                                // to AdmissionItem values.
                                LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = new Gson().fromJson(json, new PatientMapTypeToken().getType());
                                LinkedHashMap<String, AdmissionItem> docIdField = new LinkedHashMap<>();
                                // The document id is stored as an extra "docId" section holding a
                                // "docId" field, the path that the select, pin and broadcast code
                                // read back.
                                docIdField.put("docId", new AdmissionItem(document.getId()));
                                map.put("docId", docIdField);
                                final Boolean localHighlighted = false;
                                Patient patient = new Patient(map, true);
                                patient.highlighted = localHighlighted;
                                // Inserting at index 0 reverses query order; the sort after the
                                // loop decides the final order, and only full ties keep this
                                // reversed order.
                                allPatients.add(0,patient);

                                // Pin state lives in default preferences under the document id,
                                // the same key the pin listener writes.
                                patient.pinned =  PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(document.getId(), false);

                            } catch (JSONException | JsonSyntaxException e) {
                                // A document that fails to parse is skipped, and the rest still
                                // load.
                                e.printStackTrace();
                            }

                        }
                        // Sorting allPatients before syncPatients copies it means patients
                        // receives the final order.
                        sortPatients(allPatients);

                        refreshLayout.setRefreshing(false);
                        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ?"Pull to Hide Discharged patients": "Pull to Show Discharged patients", listOffset));
                        syncPatients();
                        isLoading = false;
                    } else {
                        // A failed archive query ends the load too, so a later load runs.
                        refreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                }
            });
        }
    }


    /**
     * An online load hands the query result to PatientsLoadListener along with this fragment. An
     * offline load reads SQLite on the calling thread and fills patients directly, without going
     * through allPatients.
     */
    public void loadPatients() {
        // Runs on every call, even when a running load makes the rest of the call do nothing.
        allPatients.clear();
        if (!isLoading) {
            // The shimmer placeholder shows only over an empty list, so a refresh keeps the
            // existing rows visible.
            if (patients.size() == 0)
                recyclerView.showShimmerAdapter();
            isLoading = true;
            if (syncMode != null && syncMode.equals("online"))
            {
                db.collection(userId + "-" + unit).get().addOnCompleteListener(new PatientsLoadListener(this));
            } else {

                final SQLiteDatabase db = dbHelper.getReadableDatabase();

                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                if (c.moveToFirst()) {
                    while ( !c.isAfterLast() ) {
                        c.moveToNext();
                    }
                }
                c.close();
                final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                // Each row of the unit's table holds a UUID and a DATA column of JSON in the same
                // section-map shape.
                builder.setTables(unit);
                Cursor cursor = builder.query(db, null, null, null, null, null, null, null);
                // Cleared only now, so the adapter shows the old rows right up to the refill.
                patients.clear();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {  // there is at least one item
                        do {
                            final String dataColValue = cursor.getString(cursor.getColumnIndex("DATA"));
                            String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
                            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = new Gson().fromJson(dataColValue, new MapTypeProvider().getType());

                            LinkedHashMap<String, AdmissionItem> docIdField = new LinkedHashMap<>();
                            docIdField.put("docId", new AdmissionItem(uuid));
                            map.put("docId", docIdField);

                            Patient patient = new Patient(map, false);
                            patient.pinned = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(uuid, false);
                            patients.add(patient);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                sortPatients(patients);
                searchView.setQueryHint("Search for patients"+" (Total: " + patients.size() + ")");
                // Archive rows are added only while showDischarged is true; otherwise the load
                // ends with the active rows alone.
                if (showDischarged == true)
                {
                    archivePending = true;
                    final SQLiteDatabase localDb = dbHelper.getReadableDatabase();
                    if (unit != null) {
                        // Archive rows sit in a sibling table named unit plus "_ARCHIVE", e.g.
                        // "Ward_ARCHIVE".
                        Cursor archiveCursor = localDb.query(unit + "_ARCHIVE",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null);
                        archivePending =false;
                        if (archiveCursor != null) {
                            if (archiveCursor.moveToFirst()) {  // there is at least one item
                                do {
                                    final String dataColValue = archiveCursor.getString(archiveCursor.getColumnIndex("DATA"));
                                    String uuid = archiveCursor.getString(archiveCursor.getColumnIndex("UUID"));
                                    LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = new Gson().fromJson(dataColValue, new MapTypeProvider().getType());
                                    LinkedHashMap<String, AdmissionItem> docIdField = new LinkedHashMap<>();
                                    docIdField.put("docId", new AdmissionItem(uuid));
                                    map.put("docId", docIdField);
                                    Patient patient = new Patient(map, true);
                                    patient.pinned = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(uuid, false);
                                    // Archive rows are prepended, and the combined list is then
                                    // sorted again below.
                                    patients.add(0,patient);

                                } while (archiveCursor.moveToNext());
                            }
                            archiveCursor.close();
                        }
                        sortPatients(patients);
                        searchView.setQueryHint("Search for patients"+" (Total: " + patients.size() + ")");
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, !showDischarged ? "Pull to Show Discharged patients" : "Pull to Hide Discharged patients", topMargin));
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                    }
                }
                else {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, !showDischarged ? "Pull to Show Discharged patients" : "Pull to Hide Discharged patients", listOffset));
                    adapter.notifyDataSetChanged();
                }
                // Reached after either branch, ending any placeholder shown at the start of the
                // offline load.
                recyclerView.hideShimmerAdapter();  // To stop shimmer view
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the lists and fields across configuration changes instead
        // of building a new fragment.
        setRetainInstance(true);
        // Only the empty-constructor path leaves syncMode null, and it is then restored from the
        // "syncMode" argument.
        if (syncMode == null && getArguments() != null)
            syncMode = getArguments().getString("syncMode");

        dbHelper = new DatabaseHelper(getContext());

        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        db = FirebaseFirestore.getInstance();


        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Every patient whose docId is in the "docIds" extra becomes highlighted and all
                // others are cleared; onPatientSelected ignores taps on highlighted rows.
                if (intent.getAction() == "changingDocId") {
                    ArrayList<String> docIds = intent.getStringArrayListExtra("docIds");

                    Boolean populated = false;
                    Boolean highlightedChanged = false;
                    for (int i = 0; i < patients.size(); i++) {
                        // Example: docIds ["a","c"] highlights the patients with docIds a and c
                        // and clears the one with b.
                        Boolean highlighted = docIds.contains(patients.get(i).data.get("docId").get("docId").value);
                        populated = populated || highlighted;
                        highlightedChanged = highlightedChanged || (highlighted ^ patients.get(i).highlighted);
                        patients.get(i).highlighted = highlighted;
                    }
                    highlightedChanged = true;
                    if (highlightedChanged)
                        adapter.notifyDataSetChanged();
                }
            }
        };

    }


    /**
     * Top inset given to the search view at first layout and added into the list and refresh
     * offsets.
     */
    public int topMargin;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        // The host must be a MainActivity, because this cast reads its unit.
        unit = ((MainActivity)getActivity()).unit;
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);

        searchView = view.findViewById(R.id.searchView);

        recyclerView = (ShimmerRecyclerView) view.findViewById(R.id.shimmer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // listen refresh event
        showDischarged = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("Showing Discharged patients", false);
        // The drawable names what the next pull will do, so its text is the opposite of the
        // current state.
        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", listOffset));
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull flips the discharged view and saves it, so onResume and later
                // creations read it back, and then reloads.
                showDischarged = !showDischarged;
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("Showing Discharged patients", showDischarged).commit();
                loadPatients();

            }
        });



        // The adapter gets the patients list itself. syncMode must be non-null by now, since the
        // last argument calls equals on it.
        adapter = new PatientAdapter(patients, getContext(), new PatientAdapter.SelectListener() {
            @Override
            public void onPatientSelected(Patient item) {
                // Highlighted patients are those named in the last "changingDocId" broadcast, and
                // taps on them are ignored.
                if (item.highlighted == true)
                    return;
                // A Gson round trip makes a separate copy, so removing "docId" below leaves
                // item.data intact.
                LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> dataCopy = new Gson().fromJson(new Gson().toJson(item.data), new RecordMapTypeToken().getType());
                Intent intent = new Intent(getContext(), ViewPatientActivity.class);
                intent.putExtra("docId", dataCopy.get("docId").get("docId").value);
                intent.putExtra("online", syncMode.equals("online"));
                intent.putExtra("unit", unit);
                intent.putExtra("archive", item.archived);

                // Needs a Biography section with a name field, or this line throws.
                intent.putExtra("name", item.data.get("Biography").get("name").value);
                intent.putExtra("daysCount", String.valueOf(item.daysCount));

                // docId already travels as its own extra, so it is dropped from the serialized
                // record sent as "key".
                dataCopy.remove("docId");
                intent.putExtra("key", new Gson().toJson(dataCopy));

                // The archived state is also saved under "archivePatient" before the viewer
                // starts.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("archivePatient", item.archived).commit();
                startActivity(intent);
            }
        }, new PatientAdapter.PinListener() {
            @Override
            public void onPinClick(int position) {
                // Pin state is stored under the patient's docId, the key both loaders read. After
                // a toggle the whole list is re-sorted and redrawn.
                String docId = patients.get(position).data.get("docId").get("docId").value;
                if (!patients.get(position).pinned) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(docId, true).commit();
                    patients.get(position).pinned = true;
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(docId, false).commit();
                    patients.get(position).pinned = false;
                }
                PatientListFragment.sortPatients(patients);
                adapter.notifyDataSetChanged();

            }
        }, syncMode.equals("offline"));
        recyclerView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters through the adapter's filter; submit returns false, so
                // the SearchView's default handling applies.
                PatientAdapter.PatientFilter filter = adapter.getFilter();
                filter.filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // The first load runs only here, after the adapter and refresh layout exist, because
        // offline loads call methods on both.
        loadPatients();

        addButton = (FloatingActionButton) view.findViewById(R.id.fab);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddPatientActivity.class);
                intent.putExtra("unit", unit);
                intent.putExtra("online", syncMode.equals("online"));
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the add button, and scrolling up or a zero dy shows it.
                if (dy > 0)
                    addButton.hide();
                else
                    addButton.show();
            }
        });



        // Runs after layout, once the search view has a measured height. It applies topMargin to
        // the search view, then moves the list and the refresh drawable below it. Example:
        // topMargin 24 and a 56 px search view give extraTopMargin and listOffset 80.
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (searchView == null)
                            return;
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                        int marginLeft = marginParams.leftMargin;
                        int marginTop = topMargin;
                        int marginRight = marginParams.rightMargin;
                        int marginBottom = marginParams.bottomMargin;
                        marginParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                        searchView.requestLayout();


                        // Each early return leaves the listener registered, so it tries again on
                        // the next layout; it is removed only after every step has run.
                        if (adapter == null)
                            return;
                        adapter.extraTopMargin = topMargin + searchView.getHeight();
                        adapter.notifyDataSetChanged();

                        //pull-refresh
                        listOffset = topMargin + searchView.getHeight();

                        if (refreshLayout == null)
                            return;
                        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", listOffset));

                        // remove OnGlobalLayoutListener
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                }
        );
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);


    }


    @Override
    public void onResume() {
        super.onResume();

        // Reread so the value saved by the last pull is used.
        showDischarged = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("Showing Discharged patients", false);

        // isLoading makes this call do nothing while an earlier online load is still pending.
        loadPatients();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receiving only between start and stop keeps broadcasts from changing a stopped
        // fragment's list.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver,
                UploadService.buildFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registered again at the next start.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);
    }

}
