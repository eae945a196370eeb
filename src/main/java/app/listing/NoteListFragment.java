/*
 * Shows the signed-in user's notes for the host activity's unit in a searchable list, read from a
 * Firestore collection whose name joins the user id, "-note-" and the unit. loadNotes refills the
 * shared notes list, sorts it newest first, then broadcasts a "getData" request carrying an
 * UploadResultReceiver that later flags the notes the upload service still holds. Loads run from
 * onCreateView, every onResume and the receiver registered between onStart and onStop. Tapping a
 * note or the add button opens NoteEditor for this unit.
 */
package app.listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.baoyz.widget.PullRefreshLayout;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.NoteEditor;
import com.elvarex.ortho.service.UploadService;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import admission.NoteAdapter;
import util.JsonParser;
import model.Note;

public class NoteListFragment extends Fragment {
    /**
     * Set from MainActivity in onCreateView; it names the Firestore collection and is passed to
     * NoteEditor.
     */
    public String unit;

    /**
     * Shared with the adapter and UploadResultReceiver; it is cleared and refilled in place, so
     * the adapter keeps working on the same list.
     */
    public final ArrayList<Note> notes = new ArrayList<> ();
    public SearchView searchView;
    public ShimmerRecyclerView recyclerView;
    public NoteAdapter adapter;
    /**
     * Top margin for the search bar, read from the notesPadding preference on the first layout; it
     * stays 0 until then and is the fallback when the preference is absent.
     */
    public int padding;
    public BroadcastReceiver uploadReceiver;

    public NoteListFragment() {
    }

    /**
     * The Firestore query completes asynchronously, so the statements after the listener run first
     * with the previous note count, and the listener sets the hint and hides the shimmer again
     * when results arrive.
     */
    public void loadNotes(){
        recyclerView.showShimmerAdapter();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(uid + "-note-" + unit)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        ArrayList<String> names = new ArrayList<>();
                        notes.clear();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            document.getData();
                            try {
                                JSONObject json = JsonParser.toJsonObject(document.getData());
                                Note note = new Gson().fromJson(json.toString(), new NoteTypeToken().getType());
                                // Starts every note as not pending; UploadResultReceiver sets the
                                // real flags once the upload service answers.
                                note.setUploaded(false);
                                notes.add(note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Collections.sort(notes, new NoteDateComparator());
                        adapter.notifyDataSetChanged();
                        // Ask the upload service which notes are still pending
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The receiver is bound to the main looper, so its callback can touch the
                        // list and the adapter.
                        ResultReceiver resultReceiver = new UploadResultReceiver(NoteListFragment.this, handler);
                        Intent intent = new Intent("getData");
                        intent.putExtra("EXTRA_RECEIVER", resultReceiver);
                        // getContext is null once the fragment is detached, and the request is
                        // skipped then.
                        if(getContext() != null) LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        Log.d("Down", names.toString());
                    } else {
                        Log.d("Down", "Error getting documents: ", task.getException());
                    }
                    // Runs after both success and failure, so a failed load still clears the
                    // shimmer.
                    String hint = "Search for Notes (Total: " + notes.size() + ")";
                    searchView.setQueryHint(hint);
                    recyclerView.hideShimmerAdapter();
                });
        String hint = "Search for notes (Total: " + notes.size() + ")";
        searchView.setQueryHint(hint);
        adapter.notifyDataSetChanged();
        recyclerView.hideShimmerAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the host to be MainActivity; any other activity makes this cast throw.
        unit = ((MainActivity) getActivity()).unit;
        View view = inflater.inflate(R.layout.fragment_patient_list, container, false);
        searchView = view.findViewById(R.id.searchView);
        recyclerView = view.findViewById(R.id.shimmer_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        PullRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // This listener only stops the spinner, and pull-to-refresh is disabled further down.
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(swipeRefreshLayout));

        recyclerView.setLayoutManager(layoutManager);


        adapter = new NoteAdapter(notes, getContext(), new NoteAdapter.OnNoteClickListener() {
            @Override
            public void onNoteSelected(Note note) {
                // Notes the upload service still lists can't be opened for editing.
                if(note.isUploaded()) return;

                Intent editorIntent= new Intent(getContext(), NoteEditor.class);
                editorIntent.putExtra("unit",unit);
                editorIntent.putExtra("online", true);
                // The whole note goes to the editor as Gson JSON under key; the add button leaves
                // key out.
                editorIntent.putExtra("key", new Gson().toJson(note));
                NoteListFragment.this.startActivity(editorIntent);
            }
        }, true);

        recyclerView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens as the text changes.
                return false;

            }
        });
        // onResume also calls loadNotes, so the first showing starts two queries.
        loadNotes();
        swipeRefreshLayout.setEnabled(false);
        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent editorIntent= new Intent(getContext(), NoteEditor.class);
                editorIntent.putExtra("unit", unit);
                editorIntent.putExtra("online", true);
                NoteListFragment.this.startActivity(editorIntent);
            }
        });
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorSurface, typedValue, true);
        int color = typedValue.data;
        ColorUtils.setAlphaComponent(color, 96);
        // Runs on each layout pass of the container until the search bar and adapter both exist,
        // then removes itself; the list's top margin needs the search bar's measured height, which
        // exists only after layout.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                padding = prefs.getInt("notesPadding", padding);
                if (searchView == null) return;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
                // Only the top margin changes; the other three keep their current values.
                params.setMargins(params.leftMargin, padding, params.rightMargin,
                        params.bottomMargin);
                searchView.requestLayout();
                if (adapter == null) return;
                // Leave room above the list for the search bar
                adapter.extraTopMargin = padding + searchView.getHeight();
                // For example, notesPadding 24 and a 56-pixel search bar give the adapter an extra
                // top margin of 80.
                adapter.notifyDataSetChanged();
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        // Created once here so that onStart and onStop register and unregister the same instance;
        // its handler compares the action with changingDocId before reloading.
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction() == "changingDocId") loadNotes();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment returns to the foreground, for example after NoteEditor
        // closes.
        loadNotes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers on every start, and unregisters at stop.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, UploadService.buildFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so broadcasts stop reaching a stopped fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);
    }
}
