/*
 * Collects a new admission in an expandable form and stores it in Firestore. The form map is built
 * once in onCreate and shared, under two field names, with the list adapter and the picker
 * results, which add picture and document Uris to the field last chosen. Saving first sends every
 * local file through upload, which raises pendingUploads per file and swaps each entry's value for
 * its download URL as uploads succeed. saveAdmission runs when the count returns to 0, or at once
 * when nothing needed uploading, and closes the screen after Firestore accepts the document.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import admission.AdmissionExpandableAdapter;
import base.BaseActivity;
import com.elvarex.ortho.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import model.AdmissionItem;
import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import store.AdmissionStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * The new-admission form: the admission template in an expandable list, with pictures, documents
 * and links on each field and a days counter. Saving puts the admission's files in Storage and the
 * admission in the Firestore collection <uid>-newAdmissions-<unit>, which the admissions list reads.
 */
public class AddAdmissionActivity extends BaseActivity {

    /**
     * Request code of the document picker; the document branch below runs only for this code.
     */
    public static final int PICK_DOCS = 123;
    public ExpandableListView listView;
    public ArrayList<String> groupNames;
    // The admission being filled in; records is the same map under the name the attachment lists use.
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> admissionItems, records;
    // The group and field whose picture or document button was pressed last.
    public String currentGroup, currentItemKey;
    public EasyImage imagePicker;
    public Boolean online;
    public String unit;
    /**
     * Starts at 0 and changes by one per button press, with no bounds.
     */
    public int daysCount;
    public TextView countText;
    public ProgressDialog progressDialog;
    public FirebaseFirestore firestore;
    public StorageReference storage;
    // Files still being sent to Storage; the admission is saved when this comes back to 0.
    public int pendingUploads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        initLayout();
        // Adjust the window, when on screen keyboard is visible
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        listView = findViewById(R.id.expandableListView);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Bundle bundle = getIntent().getExtras();
        // False when the intent carries no extras.
        online = bundle != null && bundle.getBoolean("online");
        unit = getIntent().getStringExtra("unit");
        // In this screen online only sets the title; both save paths go through uploadOnline.
        getSupportActionBar().setTitle(online ? "Online" : "Offline");

        // Picked files arrive in onActivityResult and are filed under currentGroup and
        // currentItemKey.
        imagePicker = new EasyImage.Builder(this)
                .setChooserType(ChooserType.CAMERA_AND_DOCUMENTS)
                .setCopyImagesToPublicGalleryFolder(true)
                .setFolderName("Ortho")
                .allowMultiple(true)
                .build();

        // The admission form is the patient form's template (Biography: name, datetime).
        admissionItems = new AdmissionStore(3).create();
        // The same map, not a copy, so files added through records are the ones uploadOnline
        // sends.
        records = admissionItems;
        // Groups keep the insertion order of the template's LinkedHashMap.
        groupNames = new ArrayList<>(admissionItems.keySet());
        listView.setAdapter(new AdmissionExpandableAdapter(this, groupNames, admissionItems));

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance().getReference();

        countText = findViewById(R.id.countText);
        countText.setText(String.valueOf(daysCount));
        // Pre-increment and pre-decrement so the text shows the new value.
        findViewById(R.id.decCount).setOnClickListener(v -> countText.setText(String.valueOf(--daysCount)));
        findViewById(R.id.incCount).setOnClickListener(v -> countText.setText(String.valueOf(++daysCount)));

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadOnline();
            }
        });
    }

    public void uploadOnline() {
        progressDialog.show();
        // Pictures and documents still on the phone go to Storage first; the admission keeps their
        // download URLs.
        for (String group : admissionItems.keySet()) {
            for (String field : admissionItems.get(group).keySet()) {
                upload(admissionItems.get(group).get(field).images, "images/" + group + "/" + field + "/");
                upload(admissionItems.get(group).get(field).docs, "docs/" + group + "/" + field + "/");
            }
        }
        // Needed because with no local files no upload callback exists to save the admission.
        if (pendingUploads == 0) saveAdmission();
    }

    public void upload(LinkedHashMap<String, String> files, String folder) {
        // Walks a copy of the keys while callbacks later write new values into files.
        for (String name : new ArrayList<>(files.keySet())) {
            String uri = files.get(name);
            // Entries already holding a download URL are skipped, so a file is sent only while its
            // value is a local Uri.
            if (uri.contains("https://")) continue;
            // A random name under group and field keeps two files with the same name apart.
            StorageReference reference = storage.child(folder + UUID.randomUUID());
            // Counted before putFile so the count covers every started upload before any callback
            // can lower it.
            pendingUploads++;
            // Only success is handled: the download URL is fetched after the file is stored, and a
            // failed step leaves the count above 0.
            reference.putFile(Uri.parse(uri))
                    .continueWithTask(task -> reference.getDownloadUrl())
                    .addOnSuccessListener(url -> {
                        files.put(name, url.toString());
                        // With two local pictures the count goes 2, then 1, then 0 on the second
                        // success, which saves.
                        if (--pendingUploads == 0) saveAdmission();
                    });
        }
    }

    // Stored as the lists read it back: the form under "data", and "daysCount".
    public void saveAdmission() {
        LinkedHashMap<String, Object> admission = new LinkedHashMap<>();
        admission.put("data", admissionItems);
        admission.put("daysCount", daysCount);
        // Needs a signed-in user; the collection is named from the uid and unit.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // add gives the document a generated id; the dialog closes and the screen finishes only
        // once Firestore reports success.
        firestore.collection(uid + "-newAdmissions-" + unit).add(admission).addOnSuccessListener(reference -> {
            progressDialog.dismiss();
            Toast.makeText(this, "Added", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Save runs the same upload as the button, Exit leaves without saving, Cancel keeps the
        // form.
        new AlertDialog.Builder(this)
                .setTitle("Save?")
                .setMessage("Do you want to save your changes?")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        uploadOnline();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker is given every result; the document case is checked separately below.
        imagePicker.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                for (MediaFile image : imageFiles) {
                    // Keyed by file name, so a picture with a name already in the field replaces
                    // the earlier Uri.
                    records.get(currentGroup).get(currentItemKey).images.put(image.getFile().getName(), Uri.fromFile(image.getFile()).toString());
                }
                // Redraws the rows so the new attachments show.
                listView.invalidateViews();
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                error.printStackTrace();
            }

            @Override
            public void onCanceled(MediaSource source) {
            }
        });

        // Documents (request 123 from the form's document button): one Uri, or several in ClipData.
        if (requestCode == PICK_DOCS && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // A single Uri in getData wins; ClipData, used for multiple selection, is read only
            // when it is absent.
            if (data.getData() != null) {
                uris.add(data.getData());
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            }
            for (Uri uri : uris) {
                // Keyed by display name, so documents with the same name overwrite each other in
                // the field.
                records.get(currentGroup).get(currentItemKey).docs.put(fileNameOf(uri), uri.toString());
            }
            listView.invalidateViews();
        }
    }

    /**
     * For a content Uri the name comes from the provider's DISPLAY_NAME column, else from the last
     * path segment; a file Uri ending in /Download/scan.pdf gives scan.pdf.
     */
    public String fileNameOf(Uri uri) {
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }
        return fileName;
    }
}
