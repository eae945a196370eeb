/*
 * Shows the OT notes list and keeps it in step with the upload side. onCreateView sets the unit,
 * wires search, the adapter, insets and the add button, then calls loadNotes. loadNotes fetches
 * the notes collection, parses each document into a Note, sorts and redraws. It then broadcasts a
 * "getData" intent carrying an OtUpdateReceiver, which later flags uploading notes in the same
 * items list. onResume clears and reloads, and a receiver that is registered from onStart to
 * onStop reloads on "changingDocId".
 */
package app.listing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.NoteEditor;
import com.elvarex.ortho.service.UploadService;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderEffectBlur;

import androidx.core.view.ViewCompat;

import util.JsonParser;
import model.Note;
import admission.NoteAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class OtNotesFragment extends Fragment {

    /**
     * Set to "ot" in onCreateView; it both names the Firestore collection and goes to NoteEditor
     * as an extra, so it must be set before loadNotes runs.
     */
    public String unit;
    public SearchView searchView;
    public ShimmerRecyclerView recyclerView;
    public BlurView topBlurView;
    public NoteAdapter adapter;
    /**
     * Never reassigned, only cleared and refilled in place; it is passed to NoteAdapter and read
     * directly by OtUpdateReceiver, so they work on this one list object.
     */
    public final ArrayList<Note> items = new ArrayList<>();
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop.
     */
    public BroadcastReceiver receiver;

    public OtNotesFragment() {
        // Required empty public constructor
    }

    /**
     * Returns at once; the list, hint and shimmer are updated later in the completion callback,
     * which hides the shimmer on both success and failure.
     */
    public void loadNotes() {
        // Loading placeholder
        recyclerView.showShimmerAdapter();

        // Get All Notes Document
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The collection name joins uid, "-note-" and unit, e.g. uid "abc" and unit "ot" give
        // "abc-note-ot"; a signed-in user is required, since getCurrentUser() returns null
        // otherwise.
        FirebaseFirestore.getInstance().collection(uid + "-note-" + unit)
                .get().addOnCompleteListener( task -> {
                    if (task.isSuccessful()) {
                        ArrayList<String> returnVal = new ArrayList<>();
                        // Cleared only when the fetch succeeds, so the refill replaces the whole
                        // list.
                        items.clear();
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            document.getData();
                            try {
                                // Each document's map goes through JsonParser to JSON text and
                                // then Gson into a Note; a document that raises JSONException is
                                // skipped and the rest still load.
                                JSONObject json = JsonParser.toJsonObject(document.getData());
                                Note note = new Gson().fromJson(json.toString(), new NoteTypeToken().getType());
                                items.add(note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sorted before the adapter is notified, so the first redraw already shows
                        // the final order.
                        Collections.sort(items, new NoteDateComparator());

                        adapter.notifyDataSetChanged();

                        // A main-looper handler makes OtUpdateReceiver's callback run on the main
                        // thread, where items and the adapter can be touched.
                        Handler handler = new Handler(Looper.getMainLooper());
                        OtUpdateReceiver receiver = new OtUpdateReceiver(OtNotesFragment.this, handler);
                        // Sent only after items is filled, so the reply can mark the notes that
                        // were just loaded.
                        Intent intent = new Intent("getData");
                        intent.putExtra("EXTRA_RECEIVER", receiver);
                        // getContext() is null if the fragment was detached before the fetch
                        // finished; then no broadcast is sent.
                        if(getContext() != null) {
                            // The package limits delivery to this app's own receivers.
                            intent.setPackage(getContext().getPackageName());
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }

                        Log.d("Down", returnVal.toString());
                    } else {
                        Log.d("Down", "Error getting documents: ", task.getException());
                    }
                    // Runs after success or failure; with 12 notes the hint reads "Search for
                    // Notes (Total: 12)".
                    String hint = "Search for Notes (Total: " + items.size() + ")";
                    searchView.setQueryHint(hint);
                    recyclerView.hideShimmerAdapter();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must precede loadNotes at the end of this method, which builds the collection name from
        // it.
        unit = "ot";

        View rootView = inflater.inflate(R.layout.fragment_ot_trial, container, false);

        // Define Search and views
        searchView = rootView.findViewById(R.id.searchView);
        recyclerView = rootView.findViewById(R.id.shimmer_recycler_view);

        // Linear layout Manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Check if Blur API is available
        getActivity().getWindow().getDecorView().getBackground();
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorPrimarySurface, typedValue, true);
        int primarySurfaceColor = typedValue.data;
        ColorUtils.setAlphaComponent(primarySurfaceColor, 128);
        // Below API level S the RenderScript intrinsic blur path is taken; on S and later
        // RenderEffectBlur is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Blurring Algorithm
            Context blurContext = getContext();
            new Paint(Paint.FILTER_BITMAP_FLAG);
            RenderScript renderScript = RenderScript.create(blurContext);
            ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        } else {
            // Blurring Algorithm
            new RenderEffectBlur();
        }

        topBlurView = rootView.findViewById(R.id.topBlurView);

        // Pads the blur bar by the status-bar height.
        ViewCompat.setOnApplyWindowInsetsListener(topBlurView, new TopInsetListener());

        // Swipe to refresh layout
        PullRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(swipeRefreshLayout));

        // Layout Manager Initialize
        recyclerView.setLayoutManager(layoutManager);
        // Set Adapter & other vars
        String hint = "Search for Notes (Total: " + items.size() + ")";
        // Shows the count at this moment; loadNotes replaces it once the fetch ends.
        searchView.setQueryHint(hint);

        // Tapping a note opens NoteEditor with the unit, an online flag, the whole note as JSON
        // under "key", and the title "OT Entry".
        adapter = new NoteAdapter(items, getContext(), note -> {
            // Notes that OtUpdateReceiver has flagged as uploading ignore taps.
            if (!note.uploading) {
                Intent intent = new Intent(getContext(), NoteEditor.class);
                intent.putExtra("unit", unit);
                intent.putExtra("online", true);
                intent.putExtra("key", new Gson().toJson(note));
                intent.putExtra("title", "OT Entry");
                startActivity(intent);
            }
        }, true);
        recyclerView.setAdapter(adapter);

        /// Add Global Layout Listener
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so it runs once, after the first layout pass, when topBlurView has
                // a measured height instead of 0.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bar's height is handed to the adapter so the list can leave room under the
                // blur overlay.
                adapter.extraTopMargin = topBlurView.getHeight();
            }
        });

        // Adds search filter to list
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change filters through the adapter's Filter; returning true marks the
                // change as handled.
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        });

        // onResume also calls loadNotes, and it follows this call on first display.
        loadNotes();

        // Pull-to-refresh is disabled right after setup; reloads come from onResume and the
        // "changingDocId" broadcast.
        swipeRefreshLayout.setEnabled(false);

        // Invoke Note Editor
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        // Opens NoteEditor with no "key" extra, unlike a tap on a listed note.
        fab.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), NoteEditor.class);
            intent.putExtra("unit", unit);
            intent.putExtra("online", true);
            startActivity(intent);
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }


        // Reloads only for action "changingDocId"; which actions reach it is set by
        // UploadService.buildFilter() at registration.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The constant is on the left so a null action just gives false.
                if ("changingDocId".equals(intent.getAction()))
                    loadNotes();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here as well as in loadNotes, so the list is empty until the new fetch comes
        // back; the adapter is told, so the list shown matches.
        items.clear();
        adapter.notifyDataSetChanged();
        loadNotes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start, and unregistered at stop.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                UploadService.buildFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart so the receiver is never registered twice across
        // stop and start.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
