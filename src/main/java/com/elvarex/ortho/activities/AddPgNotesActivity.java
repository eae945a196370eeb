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
import androidx.lifecycle.s_2;

import ca.i_2;
import ca.p_2;
import ca.u_2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import fg.a_2;
import fg.e_2;
import ia.h_2;
import admission.ExpandableNotesAdapter;
import store.AdmissionStore;
import core.BaseActivity;
import core.DatabaseHelper;
import models.AdmissionItem;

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
    public i_2 storage;
    public ArrayList<String> groupNames;
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> notes;
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> originalNotes;
    public ProgressDialog progressDialog;
    public Integer doneCount = 0;
    public Integer totalCount = 0;
    public Boolean online;
    public String docId;
    public AdmissionStore template;
    public String dataJson;
    public a_2 easyImage;
    public String mediaDir;
    public ExpandableListView expandableListView;
    public String currentGroup, currentList;
    public final ArrayList<Object> uploadTasks = new ArrayList<>();

    @Override
    public final void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_add);
        initViews();
        expandableListView = findViewById(R.id.expandableListView);
        template = new AdmissionStore(4);
        originalNotes = template.buildTemplate();
        unit = getIntent().getStringExtra("unit");

        mediaDir = getExternalMediaDirs()[0].getAbsolutePath();
        groupNames = new ArrayList<>(originalNotes.keySet());
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("key")) {
                dataJson = getIntent().getStringExtra("key");
                notes = new h_2().b(dataJson, new MapTypeToken().a);
            } else {
                notes = template.buildTemplate();
            }
        } else {
            notes = template.buildTemplate();
        }
        a_2.a_3 easyImageBuilder = new a_2.a_3(this);
        easyImageBuilder.d = 1;
        easyImageBuilder.e = true;
        easyImageBuilder.b = "Ortho";
        easyImageBuilder.c = true;
        easyImage = easyImageBuilder.a();
        Toolbar toolbar = findViewById(R.id.toolbar);
        u().x(toolbar);
        online = false;
        if (extras != null) {
            if (extras.containsKey("online")) {
                if (extras.getBoolean("online")) {
                    online = true;
                }
            }
        }
        v().p(online ? "Online" : "Offline");
        for (String group : originalNotes.keySet()) {
            for (String list : originalNotes.get(group).keySet()) {
                if (notes.get(group).get(list) != null) {
                    Objects.requireNonNull(originalNotes.get(group)).put(list, notes.get(group).get(list));
                }
            }
        }

        if (extras != null) {
            if (extras.containsKey("docId")) {
                docId = getIntent().getStringExtra("docId");
            }
        }

        ExpandableNotesAdapter notesAdapter = new ExpandableNotesAdapter(this, groupNames, originalNotes);
        expandableListView.setAdapter(notesAdapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        expandableListView.setOnGroupExpandListener(new GroupExpandListener());
        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener());
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Toast.makeText(getApplicationContext(), groupNames.get(groupPosition) + " -> " + notes.get(groupNames.get(groupPosition)).get(childPosition), Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        firestore = FirebaseFirestore.b();
        storage = ca.b_2.c().e();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = getIntent().getExtras();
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

    public final void uploadImagesAndSave() {
        progressDialog.show();
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                if (notes.get(group).get(item).j == null) {
                    notes.get(group).get(item).j = new LinkedHashMap<>();
                }
                int x = 0;
                for (String key : notes.get(group).get(item).f.keySet()) {
                    notes.get(group).get(item).j.put(key, x);
                    x++;
                }
            }
        }
        HashMap<String, String> files = new HashMap<>();
        s_2<Integer> completed = new s_2<>();
        completed.j(0);
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).f.keySet()) {
                    String path = notes.get(group).get(item).f.get(key);
                    if (!path.contains("https://")) {
                        String name = UUID.randomUUID().toString();
                        String fileName = "images/" + group + "/" + item + "/" + name;
                        i_2 reference = storage.b(fileName);
                        files.put(fileName, key);
                        completed.j(completed.d() + 1);
                        totalCount = completed.d();
                        p_2 uploadTask = reference.f(Uri.parse(path));
                        progressDialog.setMessage(doneCount + "/" + totalCount);
                        uploadTask.addOnSuccessListener(new OnSuccessListener<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                String url = ((u_2.b_2) result).c.a();
                                String group = url.split("/")[1];
                                String item = url.split("/")[2];
                                Task<Uri> task = reference.c();
                                uploadTasks.add(task);
                                task.addOnSuccessListener(new UploadUrlSuccessListener(this, url, group, item));
                            }
                        });
                        uploadTasks.add(uploadTask);
                    }
                }
            }
        }
        completed.e(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                if (aInteger == 0) {
                    Toast.makeText(AddPgNotesActivity.this, "Done", Toast.LENGTH_SHORT).show();
                    if (docId != null) {
                        String uid = FirebaseAuth.getInstance().f.T();
                        firestore.a("PG_" + uid + "-" + unit)
                                .d(docId)
                                .c(notes)
                                .addOnSuccessListener(new AddNoteSuccessListener(this));
                    } else {
                        String uid = FirebaseAuth.getInstance().f.T();
                        firestore.a("PG_" + uid + "-" + unit)
                                .c(notes)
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
            easyImage.b(requestCode, resultCode, data, this, new a_2.b_2() {

                @Override
                public void b(e_2[] imageFiles) {
                    LinkedHashMap<String, AdmissionItem> hashtable = notes.get(currentGroup);
                    for (e_2 imageFile : imageFiles) {
                        Log.d("EasyImage", "Image file returned: " + imageFile.b);
                        File image = imageFile.b;
                        Uri uriCamera = Uri.fromFile(image);
                        File outFile = new File(mediaDir + "/" + getFileName(uriCamera));
                        File dir = new File(mediaDir);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        try {
                            if (!outFile.exists()) {
                                InputStream in = new FileInputStream(image);
                                OutputStream out = new FileOutputStream(outFile);
                                v7.b_2.k(in, out);
                                in.close();
                                out.close();
                            }
                            Uri uri = Uri.fromFile(outFile);
                            Uri outUri = Uri.fromFile(outFile);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(UCrop.EXTRA_INPUT_URI, uri);
                            bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, outUri);
                            bundle.putInt(UCrop.EXTRA_MAX_SIZE_X, 10000);
                            bundle.putInt(UCrop.EXTRA_MAX_SIZE_Y, 10000);
                            intent.setClass(AddPgNotesActivity.this, UCropActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, UCrop.REQUEST_CROP);
                            AdmissionItem item = hashtable.get(currentList);
                            Objects.requireNonNull(item).f.put(getFileName(uriCamera), Uri.fromFile(outFile).toString());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    expandableListView.invalidateViews();
                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void a(Throwable error) {
                    error.printStackTrace();
                }
            });
            if (requestCode == 123) {
                if (data.getData() != null) {
                    Uri selectedFileUri = data.getData();
                    LinkedHashMap<String, AdmissionItem> hashtable = notes.get(currentGroup);
                    File outFile = new File(mediaDir + "/" + getFileName(selectedFileUri));
                    try {
                        if (!outFile.exists()) {
                            InputStream in = getContentResolver().openInputStream(selectedFileUri);
                            OutputStream out = new FileOutputStream(outFile);
                            v7.b_2.k(in, out);
                            in.close();
                            out.close();
                        }
                        AdmissionItem item = hashtable.get(currentList);
                        Objects.requireNonNull(item).h.put(getFileName(selectedFileUri), Uri.fromFile(outFile).toString());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        ArrayList<Uri> mArrayUri = new ArrayList<>();
                        LinkedHashMap<String, AdmissionItem> hashtable = notes.get(currentGroup);
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            AdmissionItem item1 = hashtable.get(currentList);
                            Objects.requireNonNull(item1).h.put(getFileName(uri), uri.toString());
                        }
                    }
                }
            }
        }
        expandableListView.invalidateViews();
    }

    @Override
    public final void onBackPressed() {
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
        currentGroup = savedInstanceState.getString("Group");
        currentList = savedInstanceState.getString("List");
        String data = savedInstanceState.getString("Data");
        notes = new h_2().b(data, new RestoreMapTypeToken().a);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("Group", currentGroup);
        outState.putString("List", currentList);
        outState.putString("Data", notes.toString());
        super.onSaveInstanceState(outState);
    }

    public final void saveToDatabase() throws IOException {
        progressDialog.show();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // values that are already UUIDs refer to rows stored earlier
        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).f.keySet()) {
                    String path = notes.get(group).get(item).f.get(key);
                    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
                    Matcher matcher = pattern.matcher(path);
                    if (!matcher.matches()) {
                        ContentValues values = new ContentValues();
                        values.put("UUID", UUID.randomUUID().toString());
                        values.put("DATA", path);
                        db.insert("IMAGES", null, values);
                        notes.get(group).get(item).f.put(key, path);
                    }
                }
            }
        }

        for (String group : notes.keySet()) {
            for (String item : notes.get(group).keySet()) {
                for (String key : notes.get(group).get(item).h.keySet()) {
                    String path = notes.get(group).get(item).h.get(key);
                    Pattern pattern = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
                    Matcher matcher = pattern.matcher(path);
                    if (!matcher.matches()) {
                        ContentValues values = new ContentValues();
                        String uuid = UUID.randomUUID().toString();
                        values.put("UUID", uuid);
                        values.put("DATA", path);
                        db.insert("DOCS", null, values);
                        notes.get(group).get(item).h.put(key, uuid);
                    }
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("DATA", new h_2().f(notes));
        if (docId != null) {
            db.update("PG_" + unit, values, "UUID=?", new String[]{docId});
        } else {
            values.put("UUID", UUID.randomUUID().toString());
            db.insert("PG_" + unit, null, values);
        }
        progressDialog.dismiss();
        Toast.makeText(this, "Added", Toast.LENGTH_SHORT).show();
        finish();
    }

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
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
