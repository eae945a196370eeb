/*
 * Lists the current unit's notes from the local SQLite table "PG_" plus the unit, newest first, in
 * a searchable shimmer list. onCreateView wires the list, adapter, search filter and add button
 * and does a first load. onResume clears the shared items list and loads again, so the list is
 * rebuilt on every resume. Each row's JSON becomes a map of sections, tagged with the row's UUID
 * under "docId". Tapping an entry opens the viewer with that id and the note's JSON, marked as not
 * online.
 */
package com.elvarex.ortho.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.AddPgNotesActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewPgNotesActivity;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import admission.StudyListAdapter;

import model.AdmissionItem;

import database.DatabaseHelper;

public class PgNotesFragmentOffline extends Fragment {
    public SearchView searchView;
    public DatabaseHelper dbHelper;
    public ShimmerRecyclerView recyclerView;
    /**
     * Filled by loadNotes and handed to the adapter. Being final, it is cleared and refilled in
     * place, never replaced.
     */
    public final ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    public StudyListAdapter adapter;

    public PgNotesFragmentOffline() {
        // Required empty public constructor
    }

    /**
     * Taken from MainActivity in onCreateView. It picks the table and is passed to both activities
     * this fragment starts.
     */
    public String unit;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        unit = ((MainActivity) getActivity()).unit;
        View root = inflater.inflate(R.layout.fragment_patient_list, container, false);

        searchView = root.findViewById(R.id.searchView);
        // setup the recycler view
        recyclerView = root.findViewById(R.id.shimmer_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        PullRefreshLayout swipe_refresh = root.findViewById(R.id.swipeRefreshLayout);
        // The listener only stops the spinner, so pulling to refresh does not reload any notes.
        swipe_refresh.setOnRefreshListener(new RefreshListener(swipe_refresh));

        // sets the layout manager
        recyclerView.setLayoutManager(layoutManager);

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading...");

        adapter = new StudyListAdapter((ArrayList) items, new StudyClickListener() {
            @Override
            public void onItemClick(HashMap<String, LinkedHashMap<String, AdmissionItem>> item) {
                // The "docId" entry is bookkeeping: its id goes in its own extra and the note goes as "key".
                LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> note = new LinkedHashMap<>(item);
                note.remove("docId");
                Intent intent = new Intent(getContext(), ViewPgNotesActivity.class);
                // Every item built by loadNotes has this one-entry "docId" map, so the lookup
                // finds the row's UUID.
                intent.putExtra("docId", item.get("docId").get("docId").value);
                intent.putExtra("unit", unit);
                intent.putExtra("online", false);
                intent.putExtra("key", new Gson().toJson(note));
                // The viewer refreshes from the source this preference names; these notes are the local ones.
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("online", false).apply();
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on each keystroke. Returning false lets the SearchView do its default
                // handling.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit adds nothing, because filtering already happened as the text changed.
                return false;
            }
        });

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // This is the first load. onResume runs afterwards and clears items before loading again,
        // so entries are not doubled.
        loadNotes();
        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddPgNotesActivity.class);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
        // once laid out, push the search bar below the app bar and tell the adapter the top offset
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener can fire after the fragment is detached, when getContext() returns
                // null.
                if (getContext() == null) {
                    return;
                }
                View appBarLayout = ((MainActivity) getContext()).findViewById(R.id.appbar);
                int top = appBarLayout.getHeight();
                if (searchView == null) {
                    return;
                }
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                param.setMargins(param.leftMargin, top, param.rightMargin, param.bottomMargin);
                searchView.requestLayout();
                if (adapter == null) {
                    return;
                }
                // With an app bar 168 px tall and a search bar 144 px tall, topOffset is 312.
                adapter.topOffset = top + searchView.getHeight();
                adapter.notifyDataSetChanged();
                // Only removed once the adapter has its offset. The early returns leave the
                // listener registered, so a later layout pass tries again.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        // Created in onCreate, which runs before onCreateView, because the load that onCreateView
        // starts reads the database through it.
        dbHelper = new DatabaseHelper(getContext());
    }


    public void loadNotes() {
        recyclerView.showShimmerAdapter();
        // Unit "X" reads table "PG_X".
        String table = "PG_"+unit;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads all rows and columns with no ordering; the sort happens below.
        Cursor cursor = db.query(table,null,null,null,null,null,null,null);

        // An empty table skips the loop, leaving items empty and the hint total at 0.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(cursor.getColumnIndex("DATA"));
                String uuid = cursor.getString(cursor.getColumnIndex("UUID"));

                // each row holds a note as JSON; its UUID is attached under "docId"
                Type type = new NotesTypeToken().getType();
                // Parsed with the NotesTypeToken type, then held as an Object-valued map so it
                // fits the items list.
                HashMap<String, Object> item = (HashMap<String, Object>) new Gson().fromJson(data, type);

                LinkedHashMap<String, AdmissionItem> docId = new LinkedHashMap<>();
                docId.put("docId", new AdmissionItem(uuid));
                // Sits beside the note's own sections and replaces any section already named
                // "docId".
                item.put("docId", docId);

                items.add(item);
                cursor.moveToNext();
            }
        }

        Collections.sort(items, new DateDescComparator());

        // The hint shows the unfiltered count: 12 rows give "Search for PG Notes (Total: 12)".
        searchView.setQueryHint("Search for PG Notes (Total: " + items.size() + ")");
        adapter.notifyDataSetChanged();

        recyclerView.hideShimmerAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadNotes only appends, so without this each resume would add every note again.
        items.clear();
        loadNotes();
    }

    /** Opens a study tapped in the list (StudyItemClickAdapter calls it). */
    public interface StudyClickListener extends StudyListAdapter.StudyItemClickListener {
        void onItemClick(HashMap<String, LinkedHashMap<String, AdmissionItem>> item);
    }
}
