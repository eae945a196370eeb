/*
 * Shows one PG admission note as an expandable list and lets the user edit or delete it. onCreate
 * decodes the notes JSON from the intent, reorders each item's image URLs, and copies the items
 * into a fresh AdmissionStore template, so sections and fields follow the template's order; the
 * adapter shows that sortedNotes map. onResume refreshes sortedNotes in place, from the local PG_
 * table when the "online" preference is false or from Firestore otherwise, and then tells the
 * adapter. onActivityResult saves a downloaded image to a location the user chose.
 */
package com.elvarex.ortho.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import admission.MediaListAdapter;
import base.BaseActivity;
import database.DatabaseHelper;
import util.JsonParser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.gson.Gson;
import model.AdmissionItem;
import store.AdmissionStore;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.core.PathBuilder;

public class ViewPgNotesActivity extends BaseActivity {
    public FirebaseFirestore firestore;
    public MediaListAdapter adapter;
    /**
     * docId is the note's UUID and Firestore document id, unit selects its table and collection,
     * and notesJson is the raw JSON from the "key" extra.
     */
    public String docId, unit, notesJson;
    public Boolean online;

    /**
     * notes holds the most recently decoded data; sortedNotes is the template-ordered map the
     * adapter shows, and groupKeys lists its section keys in order.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> notes;
    public ArrayList<String> groupKeys;
    public ExpandableListView expandableList;
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> sortedNotes;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_patient);

        initLayout();

        this.firestore = FirebaseFirestore.getInstance();
        this.notesJson = getIntent().getStringExtra("key");
        this.docId = getIntent().getStringExtra("docId");
        this.unit = getIntent().getStringExtra("unit");
        // Defaults to false when the extra is absent; the value is also passed to the adapter and
        // to the edit screen.
        this.online = getIntent().getBooleanExtra("online", false);

        this.notes = new Gson().fromJson(this.notesJson, new PgNotesTypeToken().getType());

        // Reorder each item's urls by the positions stored in its order map.
        for (final String groupKey : this.notes.keySet()) {
            for (final String childKey : this.notes.get(groupKey).keySet()) {
                // Only items with a non-empty imageOrder are re-sorted; the others keep the order
                // Gson read.
                if (this.notes.get(groupKey).get(childKey).imageOrder != null && this.notes.get(groupKey).get(childKey).imageOrder.size() > 0) {
                    ArrayList<Map.Entry<String, String>> entries = new ArrayList(this.notes.get(groupKey).get(childKey).images.entrySet());
                    Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                            // Every image key needs an entry in imageOrder, or get returns null
                            // and compareTo throws; for example, if imageOrder gives key b a lower
                            // value than key a, b's URL comes first.
                            return ViewPgNotesActivity.this.notes.get(groupKey).get(childKey).imageOrder.get(o1.getKey()).compareTo(ViewPgNotesActivity.this.notes.get(groupKey).get(childKey).imageOrder.get(o2.getKey()));
                        }
                    });
                    // Re-inserting the sorted entries changes the iteration order only because
                    // images keeps insertion order; the list still holds the entries after the
                    // clear.
                    this.notes.get(groupKey).get(childKey).images.clear();
                    for (Map.Entry<String, String> item : entries) {
                        this.notes.get(groupKey).get(childKey).images.put(item.getKey(), item.getValue());
                    }
                }
            }
        }


        this.expandableList = findViewById(R.id.expandableListView);
        AdmissionStore admissionStore = new AdmissionStore(4);
        // create() builds the empty template map whose section and field order the list displays.
        this.sortedNotes = admissionStore.create();
        // Fill the template sections with the saved items.
        for (String groupKey : this.sortedNotes.keySet()) {
            for (String childKey : this.sortedNotes.get(groupKey).keySet()) {
                // Only template fields are filled, so saved items under keys the template lacks
                // are dropped, and a template group missing from notes makes get return null and
                // throws.
                if (this.notes.get(groupKey).get(childKey) != null) {
                    this.sortedNotes.get(groupKey).put(childKey, this.notes.get(groupKey).get(childKey));
                }
            }
        }

        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> groupedData = this.sortedNotes;
        // groupKeys fixes the group order shared by the adapter and the child-click toast.
        this.groupKeys = new ArrayList(groupedData.keySet());
        this.adapter = new MediaListAdapter(this, this.groupKeys, groupedData, this.online);
        this.expandableList.setAdapter(this.adapter);



        this.expandableList.setOnGroupExpandListener(new PgGroupExpandListener());

        this.expandableList.setOnGroupCollapseListener(new PgGroupCollapseListener());

        this.expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The toast names the group and the tapped field, as the shown template lists them.
                Toast.makeText(ViewPgNotesActivity.this.getApplicationContext(), ViewPgNotesActivity.this.groupKeys.get(groupPosition) + " -> " + new ArrayList<>(ViewPgNotesActivity.this.sortedNotes.get(ViewPgNotesActivity.this.groupKeys.get(groupPosition)).keySet()).get(childPosition), Toast.LENGTH_SHORT).show();
                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });

        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent updateNotes = new Intent(ViewPgNotesActivity.this, AddPgNotesActivity.class);
                updateNotes.putExtra("docId", ViewPgNotesActivity.this.docId);
                updateNotes.putExtra("unit", ViewPgNotesActivity.this.unit);
                updateNotes.putExtra("online", ViewPgNotesActivity.this.online);
                // Sends sortedNotes, which includes anything loaded in onResume, rather than the
                // JSON this activity was started with.
                updateNotes.putExtra("key", new Gson().toJson(sortedNotes));
                ViewPgNotesActivity.this.startActivity(updateNotes);
            }
        });

        ((FloatingActionButton) findViewById(R.id.delete)).setOnClickListener(new PgDeleteClickListener(this));
    }

    @Override
    public final void onResume() {
        // onResume also runs right after onCreate, so the data is reloaded on first show as well
        // as after returning from the edit screen.
        super.onResume();
        // The source is chosen by the app-wide "online" preference, not by the intent extra that
        // onCreate and the delete listener use.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("online", false)) {
            DatabaseHelper mDatabaseHelper = new DatabaseHelper(this);
            String[] selectionArgs = new String[1];
            selectionArgs[0] = this.docId;
            // Reads every column of the rows whose UUID equals docId from the unit's PG_ table.
            Cursor data = mDatabaseHelper.getReadableDatabase().query("PG_" + this.unit, null, "UUID = ?", selectionArgs, null, null, null, null);
            if (data.moveToFirst()) {
                // Each matching row overwrites the template's items in turn, so if several rows
                // match, the last row's values win for shared fields.
                while (!data.isAfterLast()) {
                    String entry = data.getString(data.getColumnIndex("DATA"));


                    // notes is replaced, but sortedNotes is updated in place, so the adapter,
                    // which was given that same map, sees the change.
                    notes = new Gson().fromJson(entry, new PgLoadTypeToken().getType());


                    for (String groupKey : sortedNotes.keySet()) {
                        for (String childKey : sortedNotes.get(groupKey).keySet()) {
                            if (notes.get(groupKey).get(childKey) != null) {
                                sortedNotes.get(groupKey).put(childKey, notes.get(groupKey).get(childKey));
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();


                    data.moveToNext();
                }
                data.close();
                mDatabaseHelper.close();
                // Both exits close the cursor and helper, and returning here skips the Firestore
                // refresh.
                return;
            }
            data.close();
            mDatabaseHelper.close();
            return;
        }

        FirebaseAuth auth = FirebaseAuth.getInstance();


        // getCurrentUser() is null when no user is signed in, and this call would then throw.
        String uid = auth.getCurrentUser().getUid();
        // Refreshes from the collection PG_uid-unit, where AddPgNotesActivity saves; the archive collection is never
        // read here.
        firestore.collection(PathBuilder.startWith("PG_" + uid, "-").append(this.unit).toString()).document(this.docId).get().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) result;

                try {

                    // Turning the snapshot's map into JSON and reading it back with Gson converts
                    // the Firestore values into AdmissionItem objects.
                    JSONObject jsonObject = JsonParser.toJsonObject(documentSnapshot.getData());
                    String json = jsonObject.toString();
                    notes = new Gson().fromJson(json, new NestedMapTypeToken().getType());


                    for (String groupKey : sortedNotes.keySet()) {
                        for (String childKey : sortedNotes.get(groupKey).keySet()) {
                            // The document must contain every template group, or get returns null
                            // and the loop throws.
                            if (notes.get(groupKey).get(childKey) != null) {
                                sortedNotes.get(groupKey).put(childKey, notes.get(groupKey).get(childKey));
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a returned URI is handled; a cancelled pick gives null data and
        // is ignored.
        if (requestCode == 1 && data != null && data.getData() != null) {
            // Load the downloaded image as a bitmap and write it to the chosen location.
            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(this).asBitmap();
            // With no saved link, an empty URI is loaded; a failed load reaches CustomTarget's
            // default onLoadFailed, which does nothing.
            requestBuilder = requestBuilder.load(Uri.parse(PreferenceManager.getDefaultSharedPreferences(this).getString("downloadLink", "")));
            // Glide calls the target after this method returns, which is why data is final, so the
            // callback can still read the chosen URI.
            requestBuilder.into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Writes a full-quality JPEG, and closes the stream however the writing ends; the cast fails
                    // if the provider returns a stream that is not a FileOutputStream.
                    try (FileOutputStream fos = (FileOutputStream) ViewPgNotesActivity.this.getContentResolver().openOutputStream(data.getData())) {
                        // Quality 100 keeps the most detail, at the largest file size.
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }

                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                }
            });
        }
    }
}
