package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.elvarex.ortho.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import admission.MediaListAdapter;
import base.BaseActivity;
import database.DatabaseHelper;
import model.AdmissionItem;
import store.AdmissionStore;
import util.JsonParser;

/**
 * Shows one patient as an expandable list of the patient form's sections filled with the record's
 * items, and offers edit, delete and a PDF of the record to open or share.
 */
public class ViewPatientActivity extends BaseActivity {
    public FirebaseFirestore firestore;
    public MediaListAdapter adapter;
    public String docId, unit, notesJson, name, daysCount;
    public Boolean online, archived;

    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> notes;
    public ArrayList<String> groupKeys;
    public ExpandableListView expandableList;
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> sortedNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_patient);

        initLayout();

        firestore = FirebaseFirestore.getInstance();
        docId = getIntent().getStringExtra("docId");
        unit = getIntent().getStringExtra("unit");
        online = getIntent().getBooleanExtra("online", false);
        archived = getIntent().getBooleanExtra("archive", false);
        daysCount = getIntent().getStringExtra("daysCount");

        expandableList = findViewById(R.id.expandableListView);
        // The patient form gives the sections and fields shown on screen.
        sortedNotes = new AdmissionStore(3).create();
        groupKeys = new ArrayList<>(sortedNotes.keySet());
        // show() fills the form before the adapter is built, so the list starts with the record's
        // values.
        show(getIntent().getStringExtra("key"));
        adapter = new MediaListAdapter(this, groupKeys, sortedNotes, online);
        expandableList.setAdapter(adapter);

        ((FloatingActionButton) findViewById(R.id.fab)).setOnClickListener(view -> {
            Intent edit = new Intent(ViewPatientActivity.this, AddPatientActivity.class);
            // The record as read goes to the editor, not the filled form, so its fields outside
            // the form are kept.
            edit.putExtra("key", new Gson().toJson(notes));
            edit.putExtra("docId", docId);
            edit.putExtra("unit", unit);
            edit.putExtra("online", online);
            edit.putExtra("archive", archived);
            edit.putExtra("daysCount", daysCount);
            startActivity(edit);
        });

        ((FloatingActionButton) findViewById(R.id.delete)).setOnClickListener(new PatientDeleteClickListener(this));
    }

    // Reads a record (JSON of section -> field -> item), puts each item's pictures in the order
    // recorded before its upload, and copies its items into the form shown.
    public void show(String json) {
        notes = new Gson().fromJson(json, new PatientNotesTypeToken().getType());
        for (LinkedHashMap<String, AdmissionItem> group : notes.values()) {
            for (AdmissionItem item : group.values()) {
                // Example: imageOrder {"b.jpg": 0, "a.jpg": 1} puts b.jpg before a.jpg. Pictures
                // missing from imageOrder sort last via Integer.MAX_VALUE and keep their order
                // among themselves, since List.sort is stable.
                if (item.imageOrder != null && item.imageOrder.size() > 0) {
                    List<Map.Entry<String, String>> entries = new ArrayList<>(item.images.entrySet());
                    entries.sort(Comparator.comparing(entry -> item.imageOrder.getOrDefault(entry.getKey(), Integer.MAX_VALUE)));
                    item.images.clear();
                    for (Map.Entry<String, String> entry : entries) {
                        item.images.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // The delete listener scans this JSON for stored file URLs.
        notesJson = new Gson().toJson(notes);
        // Only fields the form has are filled; a form field missing from the record keeps its
        // current value.
        for (String groupKey : sortedNotes.keySet()) {
            for (String childKey : sortedNotes.get(groupKey).keySet()) {
                if (notes.get(groupKey) != null && notes.get(groupKey).get(childKey) != null) {
                    sortedNotes.get(groupKey).put(childKey, notes.get(groupKey).get(childKey));
                }
            }
        }
        // The title and the PDF heading follow the record's name.
        setTitle(name = sortedNotes.get("Biography").get("name").value);
    }

    // Reads the record again when the screen comes back (after an edit): offline from its row in
    // <unit> or <unit>_ARCHIVE, online from its document in <uid>-<unit>[-archive].
    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so an offline record is read twice on opening.
        if (!online) {
            DatabaseHelper helper = new DatabaseHelper(this);
            Cursor data = helper.getReadableDatabase().query(archived ? unit + "_ARCHIVE" : unit, null, "UUID = ?", new String[]{docId}, null, null, null);
            // With no row the screen keeps what it shows.
            if (data.moveToFirst()) {
                show(data.getString(data.getColumnIndex("DATA")));
                adapter.notifyDataSetChanged();
            }
            data.close();
            helper.close();
            return;
        }
        // Must match the collection the delete listener uses, <uid>-<unit> or
        // <uid>-<unit>-archive.
        String collection = FirebaseAuth.getInstance().getCurrentUser().getUid() + "-" + unit + (archived ? "-archive" : "");
        firestore.collection(collection).document(docId).get().addOnSuccessListener(document -> {
            if (document.getData() == null)
                return;
            try {
                // The upload service stores the record under "data", beside its days count.
                JSONObject json = JsonParser.toJsonObject(document.getData());
                if (json.has("daysCount"))
                    daysCount = json.get("daysCount").toString();
                // A document without "data" is read as the record itself.
                show(json.has("data") ? json.get("data").toString() : json.toString());
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_patient, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pdf) {
            exportPdf();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Writes the record to a PDF in the media dir, on A4 pages (595x842): the name and days count,
    // then each section with its fields as "label: value" and the names of their pictures,
    // documents and links. Then the user picks Open or Share.
    public void exportPdf() {
        List<String> lines = new ArrayList<>();
        lines.add(name);
        lines.add("Days: " + daysCount);
        for (String group : groupKeys) {
            // A blank line goes before each section.
            lines.add("");
            lines.add(group);
            for (AdmissionItem item : sortedNotes.get(group).values()) {
                lines.add(item.type + ": " + item.value);
                for (String file : item.images.keySet())
                    lines.add("    Image: " + file);
                for (String file : item.docs.keySet())
                    lines.add("    Document: " + file);
                for (String link : item.links.keySet())
                    lines.add("    Link: " + link);
            }
        }
        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint();
        PdfDocument.Page page = null;
        int y = 0;
        for (String line : lines) {
            // Lines are 20 apart from 50, and a page breaks only once y passes 800, so a page
            // holds 38 lines, the last at 800.
            if (page == null || y > 800) {
                if (page != null)
                    pdf.finishPage(page);
                // getPages() lists the finished pages, so numbering runs 1, 2, 3 and so on.
                page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, pdf.getPages().size() + 1).create());
                y = 50;
            }
            page.getCanvas().drawText(line, 40, y, paint);
            y += 20;
        }
        // lines always holds at least the name and days, so a page is open here.
        pdf.finishPage(page);
        File file = new File(getExternalMediaDirs()[0], (name + new Date() + ".pdf").replaceAll(":", "."));
        try (FileOutputStream out = new FileOutputStream(file)) {
            pdf.writeTo(out);
        } catch (IOException e) {
            // A failed write stops here, before the dialog is shown.
            throw new RuntimeException(e);
        }
        pdf.close();
        // The Open and Share listeners reach this screen through it.
        Owner owner = new Owner();
        new AlertDialog.Builder(this)
                .setTitle("Patient share")
                .setMessage("Open or share file?")
                .setPositiveButton("Open", new OpenPatientPdfListener(owner, file))
                .setNegativeButton("Share", new SharePatientPdfListener(owner, file))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /** What the PDF's Open and Share buttons act from. */
    public class Owner {
        public ViewPatientActivity getActivity() {
            return ViewPatientActivity.this;
        }
    }

    /** The delete chain seen from its end: the confirm listener, whose task is the delete click. */
    public class FinishOwner {
        public final PatientConfirmDeleteListener listener;

        public FinishOwner(PatientConfirmDeleteListener listener) {
            this.listener = listener;
        }

        public PatientConfirmDeleteListener getListener() {
            return listener;
        }
    }
}
