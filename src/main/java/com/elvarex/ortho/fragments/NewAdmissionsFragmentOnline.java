/*
 * Lists a signed-in user's admissions for one unit from Firestore in a shimmer list, with search,
 * pinning and a pull gesture that toggles whether discharged patients are shown. fetchAdmissions
 * queries the collection named from the user id and unit and hands the result to
 * AdmissionsLoadListener. loadArchive reads the matching "-archive" collection into
 * archivedAdmissions, and updateAdmissions then copies that into admissions, the list the adapter
 * displays. The loading flag stops overlapping loads: fetchAdmissions sets it and loadArchive
 * clears it when its query completes. onCreate must run before onCreateView, because userId is set
 * there and onCreateView assigns firestore before its first fetchAdmissions call.
 */
package com.elvarex.ortho.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import com.baoyz.widget.PullRefreshLayout;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.AddAdmissionActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewAdmissionActivity;
import com.elvarex.ortho.service.UploadService;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

import admission.PatientAdapter;

import app.listing.AdmissionsLoadListener;

import model.AdmissionItem;
import model.Patient;

import ui.RefreshDrawable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import util.JsonParser;
import eightbitlab.com.blurview.RenderEffectBlur;

public class NewAdmissionsFragmentOnline extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onCreate; with unitName it forms the collection names, e.g. user "u1" and unit "A"
     * give "u1-newAdmissions-A" and "u1-newAdmissions-A-archive".
     */
    public String userId;
    public String unitName;
    /**
     * Reloads the list on upload broadcasts; it is registered in onStart and unregistered in
     * onStop, so it only hears broadcasts between those calls.
     */
    public BroadcastReceiver uploadReceiver;

    public ShimmerRecyclerView recyclerView;
    public FirebaseFirestore firestore;
    /**
     * The same instance is handed to PatientAdapter, so it is refilled in place rather than
     * replaced, and adapter.update() must follow any change.
     */
    public final ArrayList<Patient> admissions = new ArrayList<>();
    public PatientAdapter adapter;
    /**
     * Staging list that loadArchive fills; fetchAdmissions empties it before each load, and
     * updateAdmissions copies it into admissions.
     */
    public final ArrayList<Patient> archivedAdmissions = new ArrayList<>();
    public SearchView searchView;
    /**
     * Persisted under "Showing Discharged patients"; each pull flips it, and it picks the Hide or
     * Show label of the refresh drawable.
     */
    public Boolean showDischarged = false;
    public PullRefreshLayout refreshLayout;
    /**
     * loadArchive proceeds only while archivePending is true and resets it first, so each true
     * value yields at most one archive query; while loading is true, fetchAdmissions returns at
     * once.
     */
    public Boolean archivePending = false, loading = false;
    /**
     * Stays 0 until the container layout listener measures the app bar, so the first refresh
     * drawable has no top offset.
     */
    public int appBarHeight = 0;

    /**
     * Static, with the fragment passed in; it compares both lists by their Gson JSON and swaps and
     * redraws only when they differ, so an unchanged reload skips the adapter update. The hint is
     * refreshed in every case, e.g. 3 patients give "Search for patients (Total: 3)".
     */
    public static void updateAdmissions(NewAdmissionsFragmentOnline that) {
        if (!new Gson().toJson(that.admissions).equals(new Gson().toJson(that.archivedAdmissions))) {
            that.admissions.clear();
            // Copies into the existing list so the adapter's reference to it stays valid.
            for (Patient i : that.archivedAdmissions) {
                that.admissions.add(i);
            }
            that.adapter.update();
        }
        that.searchView.setQueryHint("Search for patients (Total: " + that.admissions.size() + ")");
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            ((MainActivity) getContext()).getSupportActionBar().setTitle("Online");
        }
    }

    public NewAdmissionsFragmentOnline() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Assumes a signed-in Firebase user; getCurrentUser() returns null when nobody is signed
        // in.
        userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "changingDocId") {
                    fetchAdmissions();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The unit must already be set on MainActivity, because both collection names and the
        // extras passed to the launched activities use it.
        unitName = ((MainActivity) getActivity()).unit;
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);
        ViewCompat.setTranslationZ(view, 100.0F);
        searchView = view.findViewById(R.id.searchView);
        recyclerView = view.findViewById(R.id.shimmer_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ProgressDialog loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setTitle("Loading...");

        // On a click, a patient that is still uploading is ignored. Otherwise patient.data goes
        // through Gson into a typed map, and the docId group is taken out, so the "key" extra
        // holds only the admission fields and the id travels separately.
        adapter = new PatientAdapter(admissions, getContext(), patient -> {
            if (patient.uploading) return;
            Gson jsonConverter = new Gson();
            String json = jsonConverter.toJson(patient.data);
            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>>() {}.getType());
            Intent intent = new Intent(getContext(), ViewAdmissionActivity.class);
            // Relies on every patient's data holding a "docId" group with a "docId" item, as
            // loadArchive adds to each patient it builds.
            intent.putExtra("docId", map.get("docId").get("docId").value);
            map.remove("docId");
            intent.putExtra("online", true);
            intent.putExtra("unit", unitName);
            intent.putExtra("archive", patient.archived);
            intent.putExtra("daysCount", String.valueOf(patient.daysCount));

            // Stores "online" as true in default preferences before the viewer starts.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("online", true).apply();
            intent.putExtra("key", new Gson().toJson(map));
            startActivity(intent);
        }, position -> {
            String docId = this.admissions.get(position).data.get("docId").get("docId").value;
            if (!this.admissions.get(position).pinned) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(docId, true).commit();
            } else {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(docId, false).commit();
            }
            this.admissions.get(position).pinned = !this.admissions.get(position).pinned;
            // Collections.sort is stable, so only the pinned flag moves items: pinning C in [A,
            // B*, C] gives [B*, C*, A].
            Collections.sort(this.admissions, new PinnedFirstComparator());
            adapter.update();
        }, false);

        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        showDischarged = (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("Showing Discharged patients", false));
        // appBarHeight is still 0 at this point; the container layout listener replaces this
        // drawable with one using the measured offset.
        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", appBarHeight));

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull is a toggle rather than a plain refresh: it flips the flag, saves it
                // and reloads, and loadArchive stops the refresh indicator.
                showDischarged = !showDischarged;
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("Showing Discharged patients", showDischarged).commit();
                fetchAdmissions();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filtering runs in the adapter's Filter on every keystroke; returning true marks
                // the change handled.
                adapter.getFilter().filter(s);
                return true;
            }
        });

        // Must be assigned before fetchAdmissions, which queries through it.
        firestore = FirebaseFirestore.getInstance();
        fetchAdmissions();
        ((FloatingActionButton) view.findViewById(R.id.fab)).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), AddAdmissionActivity.class);
            intent.putExtra("online", true);
            intent.putExtra("unit", unitName);
            startActivity(intent);
        });

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSurface, typedValue, true);
        ColorUtils.setAlphaComponent(typedValue.data, 160);
        android.renderscript.ScriptIntrinsicBlur intrinsicBlur;
        if (Build.VERSION.SDK_INT < 31) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            RenderScript renderScript = RenderScript.create(getContext());
            intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            // Nothing draws with the script, so its RenderScript context is released at once.
            renderScript.destroy();
        } else {
            new RenderEffectBlur();
        }
        LinearLayout topBlurView = view.findViewById(R.id.topBlurView);
        // Removes itself from the view's observer on the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new SelfRemovingLayoutListener(view));
        // Each early return leaves this listener registered, so it retries on the next layout pass
        // until every view exists. It then removes itself. With an app bar of 168 px and a search
        // view of 140 px, the search view gets a top margin of 168 and the list an extra top
        // margin of 308.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After the fragment is detached there is no context, so nothing is measured.
                if (getContext() == null) return;
                appBarHeight = ((MainActivity) getContext()).findViewById(R.id.appbar).getHeight();
                if (searchView == null) return;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, appBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
                searchView.requestLayout();
                if (adapter == null) return;
                adapter.extraTopMargin = appBarHeight + searchView.getHeight();
                adapter.update();
                int topMargin = appBarHeight + searchView.getHeight();
                if (refreshLayout == null) return;

                refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", topMargin));
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    /**
     * Each archive document is converted to JSON, unwrapped from a "data" field if present, parsed
     * into the nested map and given a "docId" group holding the document id. It is then wrapped as
     * an archived Patient with its saved pin state. A document that fails to parse is logged and
     * skipped, and the rest still load.
     */
    public void loadArchive() throws InterruptedException {
        if (!archivePending) return;
        archivePending = false;
        firestore.collection(userId + "-newAdmissions-" + unitName + "-archive").get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                for (QueryDocumentSnapshot d : task.getResult()) {
                    d.getData();
                    try {
                        JSONObject json = JsonParser.toJsonObject(d.getData());
                        // A document shaped as {"data":{...},"meta":...} yields only the inner
                        // data object's string; any other shape is parsed whole.
                        String withoutmeta = (new JSONObject(json.toString())).has("data") ? (new JSONObject(json.toString())).get("data").toString() : json.toString();
                        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = null;
                        map = new Gson().fromJson(withoutmeta, new MapTypeToken().getType());
                        LinkedHashMap<String, AdmissionItem> docId = new LinkedHashMap<String, AdmissionItem>();
                        docId.put("docId", new AdmissionItem(d.getId()));
                        map.put("docId", docId);
                        Patient patient = new Patient(map, true);
                        patient.pinned = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(d.getId(), false);
                        // Inserting at index 0 reverses the query order: documents d1, d2, d3 end
                        // up as d3, d2, d1.
                        archivedAdmissions.add(0, patient);
                    } catch (JSONException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Published only after every document is processed, so the adapter never shows a
                // partly built list.
                updateAdmissions(this);
                refreshLayout.setRefreshing(false);
                // Rebuilt so the label matches the showDischarged value this load used.
                refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout, showDischarged ? "Pull to Hide Discharged patients" : "Pull to Show Discharged patients", appBarHeight));
                loading = false;
            } else {
                // A failed archive query ends the load too, so a later fetch runs.
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    /**
     * Returns at once while a load runs; otherwise it shows the shimmer and starts the query on
     * the main collection.
     */
    public void fetchAdmissions() {
        if (loading) return;
        // Cleared after the loading check, so a call made during a load leaves the list that load fills.
        archivedAdmissions.clear();
        if (this.admissions.size() == 0) {
            recyclerView.showShimmerAdapter();
        }
        loading = true;
        recyclerView.showShimmerAdapter();
        // The query result goes to AdmissionsLoadListener with this fragment; here, loading is
        // cleared only when loadArchive's query completes.
        firestore.collection(userId + "-newAdmissions-" + unitName).get().addOnCompleteListener(new AdmissionsLoadListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getContext()).getSupportActionBar().setTitle("Online");
        showDischarged = (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("Showing Discharged patients", false));
        fetchAdmissions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens with the filter that UploadService builds.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, UploadService.buildFilter());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Registered again at the next start.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);
    }
}
