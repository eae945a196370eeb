/*
 * Lists the unit's offline notes. On each resume loadNotes refills the shared notes list from the
 * local database, sorts it and refreshes the adapter. onCreateView wires the search box to the
 * adapter's filter, and the list items and the add button to the note editor. It also sets the top
 * offset once, after the first layout.
 */
package app.listing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.baoyz.widget.PullRefreshLayout;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.NoteEditor;

import java.util.ArrayList;
import java.util.Collections;

import admission.NoteAdapter;
import database.DatabaseHelper;
import model.Note;

/**
 * The offline daily-notes tab: the unit's notes kept on the phone, in the table NOTES_<unit> (columns UUID and
 * DATA, the note as JSON), listed newest first, searched on title and content, opened in the editor.
 */
public class NotesFragment extends Fragment {
    public String unit;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public final ArrayList<Note> notes = new ArrayList<>();
    public SearchView searchView;
    public ShimmerRecyclerView recyclerView;
    public NoteAdapter adapter;
    /**
     * Top margin read from the notesPadding preference; its current value, 0 at first, is the
     * default when the preference is absent.
     */
    public int padding;

    public NotesFragment() {
    }

    public void loadNotes() {
        recyclerView.showShimmerAdapter();
        // Cleared first because loadNotes runs on every resume; without it the rows would be added
        // again each time.
        notes.clear();
        SQLiteDatabase db = new DatabaseHelper(getContext()).getReadableDatabase();
        // All columns and all rows with no ordering, so the displayed order comes only from the
        // sort below.
        try (Cursor cursor = db.query("NOTES_" + unit, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String data = cursor.getString(cursor.getColumnIndex("DATA"));
                notes.add(new Gson().fromJson(data, new NoteTypeToken().getType()));
            }
        }
        Collections.sort(notes, new NoteDateComparator());
        adapter.notifyDataSetChanged();
        // The total counts every loaded note, not the filtered ones; three rows give the hint
        // Search for Notes (Total: 3).
        String hint = "Search for Notes (Total: " + notes.size() + ")";
        searchView.setQueryHint(hint);
        recyclerView.hideShimmerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be MainActivity, otherwise this cast throws.
        unit = ((MainActivity) getActivity()).unit;
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);
        searchView = view.findViewById(R.id.searchView);
        recyclerView = view.findViewById(R.id.shimmer_recycler_view);
        PullRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(swipeRefreshLayout));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The files of these notes are on the phone, so the adapter opens them from there.
        adapter = new NoteAdapter(notes, getContext(), note -> {
            Intent editorIntent = new Intent(getContext(), NoteEditor.class);
            editorIntent.putExtra("unit", unit);
            editorIntent.putExtra("online", false);
            // The existing note goes as JSON under key, which the editor decodes instead of
            // starting a new note.
            editorIntent.putExtra("key", new Gson().toJson(note));
            startActivity(editorIntent);
        }, false);
        recyclerView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke; submit returns false so the search view's default
                // handling applies.
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        // Pull to refresh is switched off; the list reloads in onResume instead.
        swipeRefreshLayout.setEnabled(false);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(v -> {
            // No key extra, so the editor starts an empty note.
            Intent editorIntent = new Intent(getContext(), NoteEditor.class);
            editorIntent.putExtra("unit", unit);
            editorIntent.putExtra("online", false);
            startActivity(editorIntent);
        });
        // The same offset as the online tab: below the bars, and the first card below the search bar.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout, when the search view's height is known.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                padding = prefs.getInt("notesPadding", padding);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                params.setMargins(params.leftMargin, padding, params.rightMargin, params.bottomMargin);
                searchView.requestLayout();
                // The first card is pushed below both the margin and the search bar; a padding of
                // 48 and a bar 56 high give 104.
                adapter.extraTopMargin = padding + searchView.getHeight();
                adapter.notifyDataSetChanged();
                // Removed after its first call so the margin and adapter are not reset on every
                // later layout pass.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also the first load; notes saved in the editor show when the tab comes back.
        loadNotes();
    }
}
