/*
 * Builds a patient admission form as departments of items from an AdmissionStore template, merged
 * with any form passed in as JSON, and shows it in an expandable list. The user can attach camera
 * or gallery images, which are copied to the app's media folder and opened in an image editor,
 * attach documents under the PICK_IMAGE request, and change a day count. Saving either hands the
 * form as JSON to UploadService or writes it into the SQLite table named by the unit. data and
 * groupTemplate hold the same item objects, so edits made through the list reach what is saved.
 * groupKey and listKey must name the item that receives picked files before a pick result arrives.
 */
package com.elvarex.ortho.activities;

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
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import admission.PatientFormAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvarex.ortho.R;
import com.elvarex.ortho.service.UploadService;
import base.BaseActivity;
import database.DatabaseHelper;
import model.AdmissionItem;
import store.AdmissionStore;
import util.StreamUtils;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;
import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Reads its mode, the unit, the document id and any earlier form from the launching Intent's
 * extras, so callers choose between editing and creating through those keys.
 */
public class AddPatientActivity extends BaseActivity {

    /**
     * Day count used when the extras carry no "daysCount".
     */
    public static final int DEFAULT_COUNT = 0;
    public ExpandableListView expandableList;
    /**
     * Department names in the template's key order, so a group position from the list maps to the
     * right name in the toasts.
     */
    public ArrayList groupNames;
    /**
     * Request code that onActivityResult treats as a document pick, storing its results in the
     * item's docs map rather than its images.
     */
    private int PICK_IMAGE = 123;
    /**
     * data is the map that gets saved or uploaded; groupTemplate is the map the list shows. After
     * onCreate, each shared item key points to the same AdmissionItem object in both maps.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data, groupTemplate;
    /**
     * Department key and item key of the AdmissionItem that receives picked images or documents;
     * both survive activity recreation through the saved state.
     */
    public String groupKey, listKey;
    public ProgressDialog progressDialog;
    public ActivityResultLauncher<Intent> editImageLauncher;
    public EasyImage easyImage;
    public String mediaDir;
    /**
     * Only archive has a field initializer; online is set in the constructor and then replaced in
     * onCreate.
     */
    public Boolean online, archive = false;
    /**
     * key keeps the raw JSON form from the extras, docId the id of an existing row or document to
     * overwrite, and unit the base name of the local table.
     */
    public String key, docId, unit;
    private ArrayList filesDir = new ArrayList<>();
    /**
     * Changed only by the two count buttons and sent only by uploadOnline; saveLocally writes data
     * alone, so the local row does not carry this count.
     */
    public int daysCount;
    public AdmissionStore dataFactory;
    public ImageView decCountView;
    public ImageView incCountView;
    public TextView countText;

    /**
     * Gives online a value before onCreate reads the extras.
     */
    public AddPatientActivity() {
        online = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before setContentView, since an activity result launcher has to exist before
        // the activity is started. The result is ignored because the editor is given the same file
        // as source and output, and the images map already points to that file.
        editImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {}
        );

        setContentView(R.layout.activity_add);
        initLayout();
        // Adjust the window, when on screen keyboard is visible
        this.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
        // Attach Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get data received from previous activity
        Bundle bundle = getIntent().getExtras();

        // Picks from camera or documents, allows several files at once and also copies them to a
        // public gallery folder. The files come back through onActivityResult.
        EasyImage.Builder builder = new EasyImage.Builder(this);
        builder.setChooserType(ChooserType.CAMERA_AND_DOCUMENTS);
        builder.setCopyImagesToPublicGalleryFolder(true);
        builder.setFolderName("Ortho");
        builder.allowMultiple(true);
        easyImage = builder.build();

        // The first external media directory, where every picked image and document is copied.
        mediaDir = getExternalMediaDirs()[0].getAbsolutePath();
        // Read the online mode and the days count from the extras
        online = bundle != null && bundle.containsKey("online") && bundle.getBoolean("online");
        // The extra must be a decimal string, for example "5" gives 5; a string that is not a
        // number throws NumberFormatException.
        daysCount = bundle != null && bundle.containsKey("daysCount") ?
                Integer.valueOf(bundle.getString("daysCount")) : DEFAULT_COUNT;
        // Update Title of Activity
        getSupportActionBar().setTitle(online ? "Online" : "Offline");
        // Create data Factories and set template and default values
        dataFactory = new AdmissionStore(3);

        // Gives the full set of departments and items that the form must show.
        groupTemplate = dataFactory.create();

        // Retrieve the unit the patient belongs to
        unit =getIntent().getStringExtra("unit");

        // Store the name of departments in a temporary container
        groupNames = new ArrayList<>(
                groupTemplate.keySet()
        );

        // Check if Patient is Archived
        if (bundle!=null && bundle.containsKey("archive")) {
            // Selects the table with the "_ARCHIVE" suffix in saveLocally and is forwarded to the
            // upload service.
            archive = bundle.getBoolean("archive");
        }

        // Get Data received from the Intent
        if(bundle!=null && bundle.containsKey("key")) {
            key = getIntent().getStringExtra("key");
            // A TypeToken is needed because generic types are erased at runtime, and Gson has to
            // know that the inner values are AdmissionItem.
            data = new Gson().fromJson(key, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>>() {}.getType());
        } else {
            // Without an earlier form, editing starts from a fresh template.
            data = dataFactory.create();
        }

        // If data is not available for a particular Department, then load it from template, and keep that in data so its edits are saved;
        for ( String department : groupTemplate.keySet() )
            for ( String key : groupTemplate.get(department).keySet())
                if ( data.computeIfAbsent(department, d -> new LinkedHashMap<>()).get(key) != null)
                   groupTemplate.get(department).put(key, data.get(department).get(key));
                else
                   data.get(department).put(key, groupTemplate.get(department).get(key));

        // Get the Document Id if received from previous activity
        if (bundle!=null && bundle.containsKey("docId"))
            docId = getIntent().getStringExtra("docId");

        // The adapter gets groupTemplate, which the loop above filled from data. For example, if
        // data has item A of department D and the template has A and B, the list shows data's A
        // and a template B that data now holds as well.
        PatientFormAdapter adapter = new PatientFormAdapter(this, groupNames, groupTemplate);
        expandableList.setAdapter(adapter);

        // Set Upload Progress Dialog
        progressDialog = new ProgressDialog(this);
        // Shown only by saveLocally; uploadOnline finishes at once and leaves the work to the
        // service.
        progressDialog.setTitle("Uploading...");

        // Shows the department name of each group as it opens or closes.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        groupNames.get(groupPosition) + " List Expanded.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                Toast.makeText(getApplicationContext(),
                        groupNames.get(groupPosition) + " List Collapsed.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unhandled, so the list's default child handling
                // applies.
                return false;
            }

        });

        FirebaseFirestore.getInstance();

        FirebaseStorage.getInstance().getReference();

        //Get elements count views
        decCountView = (ImageView) findViewById(R.id.decCount);
        incCountView = (ImageView) findViewById(R.id.incCount);
        countText = (TextView) findViewById(R.id.countText);

        // Shows the starting count, which is either the extra's value or DEFAULT_COUNT.
        countText.setText(String.valueOf(daysCount));
        decCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower bound is applied here, so the displayed count follows every press.
                daysCount--;
                countText.setText(String.valueOf(daysCount));
            }
        });

        incCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daysCount++;
                countText.setText(String.valueOf(daysCount));
            }
        });

        // Setup Floating Action Button
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Uses the online field set in onCreate to choose between the service upload and the local
        // database.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Check if user wants to upload the data online
                if (online)
                    uploadOnline();
                else
                    try {
                        saveLocally();
                    } catch (IOException ignored) {
                        // An IOException is only logged and the activity stays open.
                        ignored.printStackTrace();
                    }
            }

        });

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored state replaces the form that onCreate built
        // from the extras.
        super.onRestoreInstanceState(savedInstanceState);
        // Restored so that a pick result delivered after recreation still finds its target item.
        groupKey = savedInstanceState.getString("Group");
        listKey = savedInstanceState.getString("List");
        String jsonData = savedInstanceState.getString("Data");
        data = new Gson().fromJson(jsonData, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>>() {}.getType());
        // the list shows groupTemplate, which holds the fields of the data built in onCreate: it takes the restored ones
        groupTemplate.putAll(data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Group", groupKey);
        outState.putString("List", listKey);
        // Only data is saved; groupTemplate is rebuilt in onCreate and then brought back in line
        // with data by onRestoreInstanceState.
        outState.putString("Data", new Gson().toJson(data));
        super.onSaveInstanceState(outState);
    }

    /**
     * Every item must have a non-null images map; each image's position comes from the insertion
     * order of that LinkedHashMap.
     */
    public void uploadOnline() {
        // Record the position of every image of each item
        for (String groupName : data.keySet())
            for (String listName : data.get(groupName).keySet()) {
                // Items read from JSON without an order map get an empty one before their
                // positions are written into it.
                if (data.get(groupName).get(listName).imageOrder == null)
                    data.get(groupName).get(listName).imageOrder = new LinkedHashMap<>();
                int index = 0;
                // Positions count from zero in key order; with keys a.jpg then b.jpg, a.jpg gets 0
                // and b.jpg gets 1.
                for (String key : data.get(groupName).get(listName).images.keySet()) {
                    data.get(groupName).get(listName).imageOrder.put(key, index);
                    index++;
                }
            }
        // UPLOAD SERVICE REQUEST
        Intent uploadServiceIntent =
                new Intent(this, UploadService.class)
                        .putExtra("data", new Gson().toJson(data))
                        .putExtra("archive", archive)
                        .putExtra("unit", unit)
                        .putExtra("docId", docId)
                        .putExtra("daysCount", String.valueOf(daysCount))
                        .setAction("action_upload");
        // The service receives every value it needs as extras, including data as JSON and the
        // count as a string, and the activity then finishes.
        startService(uploadServiceIntent);
        // Close the activity once the service is started
        this.finish();
    }

    /**
     * Runs on the calling thread, which is the UI thread when it is called from the button or the
     * back dialog.
     */
    public void saveLocally() throws IOException {
        // Create or Get Database Instance.
        progressDialog.show();
        DatabaseHelper database = new DatabaseHelper(this);
        SQLiteDatabase writableDatabase = database.getWritableDatabase();

        // Register the image URIs that are not UUIDs yet in the IMAGES table
        for ( String group : data.keySet() ) {
            for ( String subgroup : data.get(group).keySet() ) {
                for (String key : data.get(group).get(subgroup).images.keySet() ) {
                    String uri = data.get(group).get(subgroup).images.get(key);
                    if ( Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$").matcher(uri).matches() )
                        continue;
                    ContentValues values = new ContentValues();
                    // A fresh random id is stored in the row alongside the original URI.
                    values.put("UUID", UUID.randomUUID().toString());
                    values.put("DATA", uri);
                    writableDatabase.insert("IMAGES", null, values);
                    data.get(group).get(subgroup).images.put(key, uri);
                }
            }
        }

        // Register the document URIs in the DOCS table and replace them with their UUIDs
        for ( String group : data.keySet() ) {
            for ( String subgroup : data.get(group).keySet() ) {
                for (String key : data.get(group).get(subgroup).docs.keySet() ) {
                    String uri = data.get(group).get(subgroup).docs.get(key);
                    if ( Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$").matcher(uri).matches() )
                        continue;
                    ContentValues values = new ContentValues();
                    // The local variable named UUID hides the class, so the class has to be
                    // written in full here.
                    String UUID = java.util.UUID.randomUUID().toString();
                    values.put("UUID", UUID);
                    values.put("DATA", uri);
                    writableDatabase.insert("DOCS", null, values);
                    // A put on an existing key is not a structural change, so the keySet iteration
                    // continues safely. The saved JSON then holds the id, and the path stays in
                    // DOCS.DATA, so a later save skips this entry.
                    data.get(group).get(subgroup).docs.put(key, UUID);
                }
            }
        }

        // Save Data in Database
        ContentValues values = new ContentValues();
        Gson converter = new Gson();
        // The whole form is stored as one JSON string in the DATA column.
        values.put("DATA", converter.toJson(data));
        String table = unit;
        // The table name is built from unit, so unit must name an existing table; for example,
        // unit U in archive mode writes to U_ARCHIVE.
        if (archive) table = unit + "_ARCHIVE";
        if (docId != null) {
            // With a docId, the row whose UUID equals it is overwritten; when no row matches,
            // SQLite updates nothing.
            writableDatabase.update(table, values, "UUID=?", new String[]{docId});
        } else {
            // A new form gets a new random UUID as its row id.
            values.put("UUID", UUID.randomUUID().toString());
            writableDatabase.insert(table, null, values);
        }
        database.close();

        // Finish Activity after saving Data
        progressDialog.dismiss();
        // Ends the activity once the row is written; the caller receives no result from it.
        finish();
    }

    @Override
    public void onBackPressed() {

        // Offers three choices: save the form, leave without saving, or go back to editing.
        new AlertDialog.Builder(this)
                .setTitle("Save?")
                .setMessage("Do you want to save your changes?")

                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the online flag again from the extras; onCreate set the field from
                        // these same extras, so both give the same choice.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle!=null && bundle.containsKey("online") && bundle.getBoolean("online"))
                            uploadOnline();
                        else
                            try {
                                saveLocally();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                    }
                })

                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves without saving, so changes made since the last save are lost.
                        finish();
                    }
                })

                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keeps the activity open with its edits.
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to EasyImage, which handles only its own requests; the
        // PICK_IMAGE branch below is checked separately.
        super.onActivityResult(requestCode, resultCode, data);

        easyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {

            @Override
            public void onCanceled(MediaSource source) {
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                // The department named by groupKey; each picked file goes to its item listKey.
                LinkedHashMap< String, AdmissionItem > group = AddPatientActivity.this.data.get(groupKey);
                for ( MediaFile img : imageFiles ) {

                    Log.d("EasyImage", "Image file returned: " + img.getFile());
                    File input = img.getFile();
                    Uri inputFileUri = Uri.fromFile(input);
                    // The copy is named by file name alone, so images with the same name share one
                    // file in the media folder.
                    File i = new File(mediaDir + "/" + fileNameOf(inputFileUri));

                    File dir = new File(mediaDir);
                    // Only the media folder itself is created here, since the copy sits directly
                    // inside it.
                    if ( !dir.exists() ) dir.mkdir();

                    try {
                        // An existing copy with that name is kept and reused, unlike documents,
                        // which get a folder of their own.
                        if ( !i.exists() ) {
                            InputStream inStream = new FileInputStream(input);
                            OutputStream outputStream = new FileOutputStream(i);
                            StreamUtils.copy(inStream, outputStream);
                            inStream.close();
                            outputStream.close();
                        }

                        // Source and output are the same path, so the editor writes its result
                        // over the copy that the images map points to.
                        String sourcePath = mediaDir + "/" + fileNameOf(inputFileUri);
                        String outputPath = mediaDir + "/" + fileNameOf(inputFileUri);

                        Intent intent = new Intent(AddPatientActivity.this, EditImageActivity.class);
                        intent.putExtra("add_text_feature", true);
                        intent.putExtra("paint_feature", true);
                        intent.putExtra("filter_feature", true);
                        intent.putExtra("rotate_feature", true);
                        intent.putExtra("crop_feature", true);
                        intent.putExtra("brightness_feature", true);
                        intent.putExtra("saturation_feature", true);
                        intent.putExtra("beauty_feature", true);
                        intent.putExtra("sticker_feature", true);
                        intent.putExtra("force_portrait", true);
                        intent.putExtra("support_action_bar_visibility", false);


                        // Both paths are built by concatenation and are never null here; the
                        // checks match the editor's own rules.
                        boolean isSourcePathEmpty = sourcePath == null || kotlin.text.StringsKt.isBlank(sourcePath);
                        boolean isOutputPathEmpty = outputPath == null || kotlin.text.StringsKt.isBlank(outputPath);

                        if (isSourcePathEmpty) {
                            throw new Exception("Source image path required. Use withSourcePath(path) to provide the output image path.");

                        }

                        intent.putExtra("source_path", sourcePath);

                        if (isOutputPathEmpty) {
                            throw new Exception("Output image path required. Use withOutputPath(path) to provide the output image path.");
                        }

                        intent.putExtra("output_path", outputPath);

                        // One editor is started for each picked file, so picking several images
                        // opens several edits in turn.
                        EditImageActivity.start(editImageLauncher, intent, AddPatientActivity.this);

                        LinkedHashMap<String, String> images = group.get(listKey).images;
                        images.put(fileNameOf(inputFileUri), Uri.fromFile(i).toString());
                    } catch ( FileNotFoundException ex ) {
                        ex.printStackTrace();
                    } catch ( IOException ioException ) {
                        ioException.printStackTrace();
                    } catch (Exception e) {
                        // Any other exception, including the two path checks, is rethrown
                        // unchecked.
                        throw new RuntimeException(e);
                    }
                }

                // Redraws the rows so that the new images are shown.
                expandableList.invalidateViews();
            }

            @Override
            public void onImagePickerError(Throwable throwable, MediaSource source) {
                // Picker errors are only logged; the form is not changed.
                throwable.printStackTrace();
            }

        });

        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                // A single pick comes back in getData, and a pick of several files comes back in
                // getClipData.
                if (data.getData() != null ) {
                    Uri inputFileUri = data.getData();
                    LinkedHashMap<String, AdmissionItem > group = AddPatientActivity.this.data.get(groupKey);
                    // each pick is copied into a folder of its own, so a document named as an earlier one does not stand for it
                    File i = new File(mediaDir + "/" + UUID.randomUUID(), fileNameOf(inputFileUri));
                    File dir = i.getParentFile();
                    // mkdirs creates the random folder under mediaDir.
                    if ( !dir.exists() ) dir.mkdirs();
                    try {
                        // The folder is new, so the file is normally absent and gets copied from
                        // the content resolver.
                        if ( !i.exists() ) {
                            InputStream inStream = getContentResolver().openInputStream(inputFileUri);
                            OutputStream outputStream = new FileOutputStream(i);
                            StreamUtils.copy(inStream, outputStream);
                            inStream.close();
                            outputStream.close();
                        }
                        LinkedHashMap<String, String> documents = group.get(listKey).docs;
                        documents.put(fileNameOf(inputFileUri), Uri.fromFile(i).toString());
                    } catch ( FileNotFoundException ex ) {
                        ex.printStackTrace();
                    } catch ( IOException ioException ) {
                        ioException.printStackTrace();
                    }
                } else if (data.getClipData() != null) {
                    ClipData uris = data.getClipData();

                    LinkedHashMap< String, AdmissionItem > group =
                            AddPatientActivity.this.data.get( groupKey );

                    // Each item gets its own random folder, so documents with the same name never
                    // overwrite each other's files, although a later one replaces an earlier one's
                    // map entry.
                    for ( int i = 0; i < uris.getItemCount(); i++ ) {
                        Uri inputFileUri = uris.getItemAt(i).getUri();
                        LinkedHashMap<String, String> documents = group.get(listKey).docs;
                        // copied as a single document is, since the picker's grant on the Uri does not last
                        File copy = new File(mediaDir + "/" + UUID.randomUUID(), fileNameOf(inputFileUri));
                        copy.getParentFile().mkdirs();
                        // try-with-resources closes both streams even when the copy fails, and the
                        // entry is added only after a successful copy.
                        try ( InputStream inStream = getContentResolver().openInputStream(inputFileUri); OutputStream outputStream = new FileOutputStream(copy) ) {
                            StreamUtils.copy(inStream, outputStream);
                            documents.put(fileNameOf(inputFileUri), Uri.fromFile(copy).toString());
                        } catch ( IOException ioException ) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }

            // Refreshes the list after any successful result, including one from EasyImage.
            expandableList.invalidateViews();
        }
    }

    public String fileNameOf ( Uri inputFileUri ) {
        String fileName = null;
        // Uri.fromFile always gives the file scheme, so the provider query runs only for URIs
        // returned by pickers.
        if (inputFileUri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(inputFileUri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst() ) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closed in finally, so the cursor is released even when reading the name throws.
                if (cursor != null) cursor.close();
            }
        }
        // Used when the scheme is not content or the provider returned no row.
        if (fileName == null)
            fileName = inputFileUri.getPath();
        // only the last part of a name, so that a copy made under it stays in the media folder
        int cut = fileName.lastIndexOf('/');
        // A name without any slash is returned as it is.
        if (cut != -1)
            fileName = fileName.substring(cut + 1);
        return fileName;
    }

}
