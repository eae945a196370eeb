/*
 * Edits one note made of named groups of fields, each an AdmissionItem, which is read as JSON from
 * the intent or built from an AdmissionStore template. It saves the note either to Firestore,
 * after uploading local images to Firebase Storage, or to local SQLite tables. onCreate builds two
 * maps: notes, which is saved, and originalNotes, which the expandable list shows. It links them
 * so that both hold the same item for each template field. Files picked through EasyImage, or
 * returned under request code 123, are copied into the app's media folder and recorded under the
 * field named by currentGroup and currentList. The floating button and a confirmed back press both
 * choose the save path from the online flag.
 */
package com.elvarex.ortho.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import pl.aprilapps.easyphotopicker.ChooserType;
import com.google.gson.Gson;
import admission.ExpandableNotesAdapter;
import store.AdmissionStore;
import base.BaseActivity;
import database.DatabaseHelper;
import model.AdmissionItem;
import util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddPgNotesActivity extends BaseActivity {
    public String unit;
    public FirebaseFirestore firestore;
    public StorageReference storage;
    public ArrayList<String> groupNames;
    /**
     * The note that is saved and kept across recreation: group name to field name to item, in
     * insertion order.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> notes;
    /**
     * Template layout that backs the list adapter; after onCreate it shares each field's item
     * instance with notes.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> originalNotes;
    public ProgressDialog progressDialog;
    /**
     * doneCount and totalCount fill the "done/total" progress message; totalCount follows the
     * number of uploads started.
     */
    public Integer doneCount = 0;
    public Integer totalCount = 0;
    /**
     * Chooses the save path; it is true only when the intent carries an "online" extra set to
     * true.
     */
    public Boolean online;
    /**
     * Id of the note being edited, from the "docId" extra; when it is null, both save paths create
     * a new record instead of updating one.
     */
    public String docId;
    public AdmissionStore template;
    public String dataJson;
    public EasyImage easyImage;
    /**
     * First external media directory; picked images and documents are copied here, so the note
     * points at files the app holds itself.
     */
    public String mediaDir;
    public ExpandableListView expandableListView;
    /**
     * Group and field that picked files are added to; both are written to and read back from the
     * instance state.
     */
    public String currentGroup, currentList;
    /**
     * Holds the upload tasks and download-URL tasks that uploadImagesAndSave starts.
     */
    public final ArrayList<Object> uploadTasks = new ArrayList<>();

    @Override
    public final void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_add);
        initLayout();
        expandableListView = findViewById(R.id.expandableListView);
        // originalNotes comes from the template, and its key order fixes the order of groups in
        // the list through groupNames.
        template = new AdmissionStore(4);
        originalNotes = template.create();
        unit = getIntent().getStringExtra("unit");

        mediaDir = getExternalMediaDirs()[0].getAbsolutePath();
        groupNames = new ArrayList<>(originalNotes.keySet());
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("key")) {
                dataJson = getIntent().getStringExtra("key");
                // The "key" extra holds a note as JSON; MapTypeToken gives Gson the nested map
                // type, so each field is read as an AdmissionItem and not as a generic map.
                notes = new Gson().fromJson(dataJson, new MapTypeToken().getType());
            } else {
                notes = template.create();
            }
        } else {
            notes = template.create();
        }
        // The picker offers camera and documents, allows several files at once, and also copies
        // pictures into a public gallery folder.
        EasyImage.Builder easyImageBuilder = new EasyImage.Builder(this);
        easyImageBuilder.setChooserType(ChooserType.CAMERA_AND_DOCUMENTS);
        easyImageBuilder.setCopyImagesToPublicGalleryFolder(true);
        easyImageBuilder.setFolderName("Ortho");
        easyImageBuilder.allowMultiple(true);
        easyImage = easyImageBuilder.build();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Offline unless the intent says otherwise; a missing extras bundle or a missing "online"
        // key both leave it false.
        online = false;
        if (extras != null) {
            if (extras.containsKey("online")) {
                if (extras.getBoolean("online")) {
                    online = true;
                }
            }
        }
        getSupportActionBar().setTitle(online ? "Online" : "Offline");
        // a field that the loaded note lacks is shown from the template and kept in the note, so what is typed in it is saved
        for (String group : originalNotes.keySet()) {
            for (String list : originalNotes.get(group).keySet()) {
                // computeIfAbsent adds an empty group map for a template group that the loaded
                // note lacks, so the get calls that follow never meet a null group.
                if (notes.computeIfAbsent(group, g -> new LinkedHashMap<>()).get(list) != null) {
                    // The loaded item replaces the template's one, so afterwards both maps hold
                    // the same AdmissionItem for every template field, and a change to an item the
                    // list shows is a change to notes.
                    Objects.requireNonNull(originalNotes.get(group)).put(list, notes.get(group).get(list));
                } else {
                    notes.get(group).put(list, originalNotes.get(group).get(list));
                }
            }
        }

        if (extras != null) {
            if (extras.containsKey("docId")) {
                docId = getIntent().getStringExtra("docId");
            }
        }

        // The adapter gets originalNotes, so groups or fields that exist only in the loaded note
        // are kept and saved but not listed.
        ExpandableNotesAdapter notesAdapter = new ExpandableNotesAdapter(this, groupNames, originalNotes);
        expandableListView.setAdapter(notesAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        expandableListView.setOnGroupExpandListener(new GroupExpandListener());
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener());
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child position indexes the group's field names in insertion order; for
                // example, group "A" with fields x and y at position 1 toasts "A -> y". Returning
                // false leaves the click unconsumed.
                Toast.makeText(getApplicationContext(), groupNames.get(groupPosition) + " -> " + new ArrayList<>(originalNotes.get(groupNames.get(groupPosition)).keySet()).get(childPosition), Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        firestore = FirebaseFirestore.getInstance();
        storage = FirebaseStorage.getInstance().getReference();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online saves go to Firebase, offline ones to SQLite; an IOException from the
                // local save is only printed, and the activity stays open.
                if (online) {
                    uploadImagesAndSave();
                } else {
                    try {
                        saveToDatabase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uploads every image whose value is not an https URL, then writes notes to Firestore once the
     * observed count below is zero. The progress dialog is shown at the start and is not dismissed
     * in this method.
     */
    public final void uploadImagesAndSave() {
        progressDialog.show();
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                if (notes.get(group).get(item).imageOrder == null) {
                    notes.get(group).get(item).imageOrder = new LinkedHashMap<>();
                }
                // imageOrder records each image key's position in insertion order, so that order
                // survives the save; for example, keys a, b and c give a→0, b→1 and c→2.
                int x = 0;
                for (String key : notes.get(group).get(item).images.keySet()) {
                    notes.get(group).get(item).imageOrder.put(key, x);
                    x++;
                }
            }
        }
        HashMap<String, String> files = new HashMap<>();
        MutableLiveData<Integer> completed = new MutableLiveData<>();
        completed.setValue(0);
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).images.keySet()) {
                    String path = notes.get(group).get(item).images.get(key);
                    if (!path.contains("https://")) {
                        String name = UUID.randomUUID().toString();
                        // The storage path is images/<group>/<item>/<random UUID>; the success
                        // listener reads the group and item back out of it.
                        String fileName = "images/" + group + "/" + item + "/" + name;
                        StorageReference reference = storage.child(fileName);
                        // files maps each storage path back to the image key it came from and is
                        // handed to the listener along with the counter.
                        files.put(fileName, key);
                        // completed counts the uploads started, so a note with three local images
                        // reaches 3 here, and totalCount takes the same value.
                        completed.setValue(completed.getValue() + 1);
                        totalCount = completed.getValue();
                        StorageTask uploadTask = reference.putFile(Uri.parse(path));
                        progressDialog.setMessage(doneCount + "/" + totalCount);
                        uploadTask.addOnSuccessListener(new ImageUploadListener(AddPgNotesActivity.this, files, completed) {
                            @Override
                            public void onSuccess(Object result) {
                                String url = ((UploadTask.TaskSnapshot) result).getMetadata().getPath();
                                String group = url.split("/")[1];
                                String item = url.split("/")[2];
                                // The download URL is requested from the same reference and passed
                                // to UploadUrlSuccessListener together with the path, group and
                                // item.
                                Task<Uri> task = reference.getDownloadUrl();
                                uploadTasks.add(task);
                                task.addOnSuccessListener(new UploadUrlSuccessListener(this, url, group, item));
                            }
                        });
                        uploadTasks.add(uploadTask);
                    }
                }
            }
        }
        // The observer is bound to this activity's lifecycle and first receives the current value,
        // so when no image needed uploading the count is already 0 and the note is saved at once.
        completed.observe(this, new SaveTask(this) {
            @Override
            public void onChanged(Integer pending) {
                if (pending == 0) {
                    Toast.makeText(AddPgNotesActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    if (docId != null) {
                        // getCurrentUser() returns null when nobody is signed in, so this path
                        // needs a signed-in user; the collection joins uid and unit, for example
                        // PG_u1-spine.
                        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // set overwrites the document named docId with the whole note.
                        firestore.collection("PG_" + uid + "-" + unit)
                                .document(docId)
                                .set(notes)
                                .addOnSuccessListener(new AddNoteSuccessListener(this));
                    } else {
                        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        // add lets Firestore generate a new document id; success and failure each
                        // go to their own listener.
                        firestore.collection("PG_" + uid + "-" + unit)
                                .add(notes)
                                .addOnSuccessListener(new AddNoteIdSuccessListener(this))
                                .addOnFailureListener(new AddNoteFailureListener(this));

                    }
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every OK result goes to EasyImage first; images it picked arrive in
            // onMediaFilesPicked, while request 123 is handled after it.
            easyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {

                @Override
                public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                    LinkedHashMap<String, AdmissionItem> group = notes.get(currentGroup);
                    for (MediaFile imageFile : imageFiles) {
                        Log.d("EasyImage", "Image file returned: " + imageFile.getFile());
                        File image = imageFile.getFile();
                        Uri uriCamera = Uri.fromFile(image);
                        // The copy takes the picked file's last name segment; if a file of that
                        // name is already in mediaDir, it is not copied again and the existing
                        // file is used.
                        File outFile = new File(mediaDir + "/" + getFileName(uriCamera));
                        File dir = new File(mediaDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        try {
                            if (!outFile.exists()) {
                                InputStream in = new FileInputStream(image);
                                OutputStream out = new FileOutputStream(outFile);
                                StreamUtils.copy(in, out);
                                in.close();
                                out.close();
                            }
                            Uri uri = Uri.fromFile(outFile);
                            Uri outUri = Uri.fromFile(outFile);
                            // Input and output are the same Uri, so the crop overwrites the copy;
                            // the map entry below is made at once, without waiting for the crop to
                            // return.
                            UCrop.of(uri, outUri).withMaxResultSize(10000, 10000).start(AddPgNotesActivity.this);
                            AdmissionItem item = group.get(currentList);
                            // Images are keyed by file name, so a second pick with the same name
                            // replaces the entry instead of adding one.
                            Objects.requireNonNull(item).images.put(getFileName(uriCamera), Uri.fromFile(outFile).toString());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    expandableListView.invalidateViews();
                }

                @Override
                public void onCanceled(MediaSource source) {

                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    error.printStackTrace();
                }
            });
            // Request 123 carries documents: a single pick comes through getData and several
            // through getClipData.
            if (requestCode == 123) {
                if (data.getData() != null) {
                    Uri selectedFileUri = data.getData();
                    LinkedHashMap<String, AdmissionItem> group = notes.get(currentGroup);
                    // each pick is copied into a folder of its own, so a document named as an earlier one does not stand for it
                    File outFile = new File(mediaDir + "/" + UUID.randomUUID(), getFileName(selectedFileUri));
                    outFile.getParentFile().mkdirs();
                    try {
                        if (!outFile.exists()) {
                            InputStream in = getContentResolver().openInputStream(selectedFileUri);
                            OutputStream out = new FileOutputStream(outFile);
                            StreamUtils.copy(in, out);
                            in.close();
                            out.close();
                        }
                        AdmissionItem item = group.get(currentList);
                        // The file keeps its own folder, but the map key is the display name, so a
                        // later pick of the same name replaces the earlier entry in docs.
                        Objects.requireNonNull(item).docs.put(getFileName(selectedFileUri), Uri.fromFile(outFile).toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        LinkedHashMap<String, AdmissionItem> group = notes.get(currentGroup);
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            AdmissionItem field = group.get(currentList);
                            // copied as a single document is, since the picker's grant on the Uri does not last
                            File outFile = new File(mediaDir + "/" + UUID.randomUUID(), getFileName(uri));
                            outFile.getParentFile().mkdirs();
                            // try-with-resources closes both streams even when the copy fails, and
                            // the entry is added only after a copy that completed.
                            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(outFile)) {
                                StreamUtils.copy(in, out);
                                Objects.requireNonNull(field).docs.put(getFileName(uri), Uri.fromFile(outFile).toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        // Redraws the list so newly added images and documents show, whatever branch ran.
        expandableListView.invalidateViews();
    }

    @Override
    public final void onBackPressed() {
        // Back always asks first: Yes saves by the same rule as the button, reading "online" again
        // from the intent, and No finishes without saving.
        new AlertDialog.Builder(this)
                .setTitle("Save?")
                .setMessage("Do you want to save your changes?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extras = getIntent().getExtras();
                        if (extras != null && extras.containsKey("online") && extras.getBoolean("online")) {
                            uploadImagesAndSave();
                        } else {
                            try {
                                saveToDatabase();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the target field lets a picker result that arrives after recreation go to the
        // field chosen before it.
        currentGroup = savedInstanceState.getString("Group");
        currentList = savedInstanceState.getString("List");
        String data = savedInstanceState.getString("Data");
        // notes is rebuilt from the JSON that onSaveInstanceState wrote, using the same nested map
        // type as in onCreate.
        notes = new Gson().fromJson(data, new RestoreMapTypeToken().getType());
        // the list shows originalNotes, which holds the fields of the notes built in onCreate: it takes the restored ones
        originalNotes.putAll(notes);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("Group", currentGroup);
        outState.putString("List", currentList);
        // The whole note travels in the bundle as a single JSON string.
        outState.putString("Data", new Gson().toJson(notes));
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the note in SQLite on the calling thread: each image and document value gets a row in
     * IMAGES or DOCS under a new UUID. The note's JSON is then written to table PG_<unit>, and the
     * activity finishes.
     */
    public final void saveToDatabase() throws IOException {
        progressDialog.show();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // values that are already UUIDs refer to rows stored earlier
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).images.keySet()) {
                    String path = notes.get(group).get(item).images.get(key);
                    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
                    Matcher matcher = pattern.matcher(path);
                    if (!matcher.matches()) {
                        ContentValues values = new ContentValues();
                        values.put("UUID", UUID.randomUUID().toString());
                        values.put("DATA", path);
                        db.insert("IMAGES", null, values);
                        notes.get(group).get(item).images.put(key, path);
                    }
                }
            }
        }

        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).docs.keySet()) {
                    String path = notes.get(group).get(item).docs.get(key);
                    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
                    Matcher matcher = pattern.matcher(path);
                    if (!matcher.matches()) {
                        ContentValues values = new ContentValues();
                        String uuid = UUID.randomUUID().toString();
                        values.put("UUID", uuid);
                        values.put("DATA", path);
                        db.insert("DOCS", null, values);
                        // The doc value becomes its row's UUID, so saving the same note again does
                        // not insert the same document twice.
                        notes.get(group).get(item).docs.put(key, uuid);
                    }
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("DATA", new Gson().toJson(notes));
        // With docId, the row keyed by it gets the new JSON; without it, a new row under a fresh
        // UUID is inserted.
        if (docId != null) {
            db.update("PG_" + unit, values, "UUID=?", new String[]{docId});
        } else {
            values.put("UUID", UUID.randomUUID().toString());
            db.insert("PG_" + unit, null, values);
        }
        dbHelper.close();
        progressDialog.dismiss();
        Toast.makeText(this, "Added", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Returns a bare file name for a Uri: the display name a content Uri reports, or else the
     * Uri's path.
     */
    public final String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                assert cursor != null;
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        // only the last part of a name, so that a copy made under it stays in the media folder
        int cut = result.lastIndexOf('/');
        if (cut != -1) {
            result = result.substring(cut + 1);
        }
        return result;
    }
}
