/*
 * Shows one admission, read from the intent's JSON, as a fully expanded list of groups and fields,
 * and exports it as a PDF. Export clears the picture map, raises pendingImages once per picture
 * and starts a Glide load for each, handing it the map, the file name and that counter. Owner
 * waits for the counter to read 0, then stops observing, lays out pages with writePdf, writes them
 * to the first external media directory and offers Open or Share.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import admission.MediaListAdapter;
import base.BaseActivity;
import com.bumptech.glide.Glide;
import com.elvarex.ortho.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import model.AdmissionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one admission from the admissions list, field by field, and offers delete and a PDF export
 * (open or share).
 */
public class ViewAdmissionActivity extends BaseActivity {
    public FirebaseFirestore firestore;
    // The admission's document id, its unit (which names its collection) and whether it is archived.
    public String uuid, tableName;
    public boolean archived;
    /**
     * Printed as-is after "Days: " at the top of the PDF's first page.
     */
    public String daysCount;
    /**
     * Read from the intent's "key" JSON; groupKeys copies its group names in map order, so list
     * group i is groupKeys.get(i).
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> admission;
    public ArrayList<String> groupKeys;
    public ExpandableListView expandableList;
    // The pictures of the PDF, by file name, and how many are still loading.
    public final HashMap<String, Bitmap> bitmaps = new HashMap<>();
    public final MutableLiveData<Integer> pendingImages = new MutableLiveData<>(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_admission);
        initLayout();

        firestore = FirebaseFirestore.getInstance();
        uuid = getIntent().getStringExtra("docId");
        tableName = getIntent().getStringExtra("unit");
        archived = getIntent().getBooleanExtra("archive", false);
        daysCount = getIntent().getStringExtra("daysCount");
        admission = new Gson().fromJson(getIntent().getStringExtra("key"), new AdmissionMapType().getType());

        // One group per form group, one row per field with its pictures, links and documents.
        groupKeys = new ArrayList<>(admission.keySet());
        expandableList = findViewById(R.id.expandableListView);
        expandableList.setAdapter(new MediaListAdapter(this, groupKeys, admission, true));
        for (int i = 0; i < groupKeys.size(); i++) expandableList.expandGroup(i);

        findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this));
        findViewById(R.id.sharePdf).setOnClickListener(v -> exportPdf());
    }

    /** Loads the admission's pictures, then Owner writes the PDF. */
    public void exportPdf() {
        // Both are reset so pictures and counts from an earlier export don't carry over.
        bitmaps.clear();
        pendingImages.setValue(0);
        for (String group : groupKeys) {
            for (AdmissionItem item : admission.get(group).values()) {
                for (Map.Entry<String, String> image : item.images.entrySet()) {
                    // Raised before each load starts; the observer is added only after the loop,
                    // so it first sees the total, e.g. 3 for three pictures.
                    pendingImages.setValue(pendingImages.getValue() + 1);
                    Glide.with(this).asBitmap().load(Uri.parse(image.getValue())).into(new BitmapLoadCallback(bitmaps, image.getKey(), pendingImages));
                }
            }
        }
        // LiveData hands a new observer the current value once the activity is active, so an
        // admission with no pictures (count 0) gets its PDF right away.
        pendingImages.observe(this, new Owner());
    }

    /** Writes the PDF once no picture is loading, then asks whether to open or share it. */
    public class Owner implements Observer<Integer> {
        public ViewAdmissionActivity getActivity() {
            return ViewAdmissionActivity.this;
        }

        @Override
        public void onChanged(Integer pending) {
            if (pending != 0) return;
            // Removing the observer first keeps the next export's reset to 0 from writing a PDF
            // again through this one.
            pendingImages.removeObserver(this);
            ProgressDialog progress = new ProgressDialog(ViewAdmissionActivity.this);
            progress.setTitle("Generating PDF");
            progress.show();
            // Date.toString() has colons in its time part; they become dots in the file name.
            File file = new File(getExternalMediaDirs()[0], ("Admission" + new Date() + ".pdf").replaceAll(":", "."));
            PdfDocument pdf = writePdf();
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdf.writeTo(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            pdf.close();
            progress.dismiss();
            new AlertDialog.Builder(ViewAdmissionActivity.this)
                    .setTitle("Admission share")
                    .setMessage("Open or share file?")
                    .setPositiveButton("Open", new OpenAdmissionPdfListener(this, file))
                    .setNegativeButton("Share", new ShareAdmissionPdfListener(this, file))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    // A4 pages (595x842): each group's name, its fields as "label: value", and the fields' pictures
    // at 200x200.
    public PdfDocument writePdf() {
        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint();
        Paint bold = new Paint();
        bold.setTypeface(Typeface.DEFAULT_BOLD);
        int pageNumber = 1;
        // Pages are A4 in points; numbers start at 1 and rise at each break.
        PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create());
        int y = 50;
        page.getCanvas().drawText("Days: " + daysCount, 40, y, paint);
        for (String group : groupKeys) {
            // Per group, Strings and loaded Bitmaps in drawing order: the group name, then each
            // field's text, pictures, links and documents.
            List<Object> lines = new ArrayList<>();
            lines.add(group);
            for (AdmissionItem item : admission.get(group).values()) {
                lines.add(item.type + ": " + item.value);
                // A picture with no entry in bitmaps is left out.
                for (String name : item.images.keySet()) if (bitmaps.get(name) != null) lines.add(bitmaps.get(name));
                for (String link : item.links.keySet()) lines.add(link);
                for (String file : item.docs.keySet()) lines.add("    Document: " + file);
            }
            for (Object line : lines) {
                int height = line instanceof Bitmap ? 210 : 25;
                // A line that would pass y 800 starts a new page at y 50; e.g. at y 700 a picture
                // needs 910, so it goes to the next page, drawn from 60 to 260, leaving y at 260.
                if (y + height > 800) {
                    pdf.finishPage(page);
                    page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create());
                    y = 50;
                }
                if (line instanceof Bitmap) {
                    // Scaled to 200x200 whatever its aspect ratio, drawn 10 below y.
                    page.getCanvas().drawBitmap(Bitmap.createScaledBitmap((Bitmap) line, 200, 200, false), 40, y + 10, null);
                } else {
                    // Text is drawn at baseline y+25; only the group heading, the same String
                    // object added first, matches by reference and gets bold, since field lines
                    // are new concatenated strings.
                    page.getCanvas().drawText((String) line, 40, y + 25, line == group ? bold : paint);
                }
                y += height;
            }
        }
        // The last page is always still open here, since each break finishes the page before
        // starting the next.
        pdf.finishPage(page);
        return pdf;
    }

    /** The delete chain seen from its end: the confirm listener, whose task is the delete click. */
    public class FinishOwner {
        public final ConfirmDeleteListener listener;

        public FinishOwner(ConfirmDeleteListener listener) {
            this.listener = listener;
        }

        public ConfirmDeleteListener getListener() {
            return listener;
        }
    }
}
