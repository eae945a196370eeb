package com.elvarex.ortho.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.R;
import com.elvarex.ortho.service.UploadService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

import admission.NoteAttachmentAdapter;
import base.BaseActivity;
import database.DatabaseHelper;
import model.Note;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import util.StreamUtils;

/**
 * Writes or edits one daily or OT note: title, content (markdown), images, documents and links. Online the note
 * goes to UploadService (action_upload_note), which uploads its files and stores it in <uid>-note-<unit>;
 * offline it is kept in the NOTES_<unit> table, where NotesFragment reads it. Picked files are copied into the
 * media directory first, as the other forms do.
 */
public class NoteEditor extends BaseActivity {
    public String unit;
    public Boolean online;
    public Note note;
    public String mediaDir;
    public EasyImage easyImage;
    public EditText titleView;
    public EditText contentView;
    public RecyclerView attachmentView;
    // The image, document and link rows, one list after the other.
    public RecyclerView.Adapter attachmentAdapter;
    /**
     * These hold the keys of note.images, note.docs and note.links, and the rows show them, so a
     * name is added here only once, when its key is first put in the map.
     */
    public final ArrayList<String> imageNames = new ArrayList<>();
    public final ArrayList<String> docNames = new ArrayList<>();
    public final ArrayList<String> linkNames = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_editor);
        initLayout();
        unit = getIntent().getStringExtra("unit");
        online = getIntent().getBooleanExtra("online", false);
        // An existing note comes as its JSON under "key"; without it a new note is written.
        String key = getIntent().getStringExtra("key");
        note = key != null ? new Gson().fromJson(key, Note.class) : new Note();
        String title = getIntent().getStringExtra("title");
        // A "title" extra wins; without one the title shows the mode, "Online" or "Offline".
        setTitle(title != null ? title : online ? "Online" : "Offline");
        mediaDir = getExternalMediaDirs()[0].getAbsolutePath();
        easyImage = new EasyImage.Builder(this).setFolderName("Ortho").allowMultiple(true).build();

        titleView = findViewById(R.id.noteTitle);
        contentView = findViewById(R.id.noteContent);
        titleView.setText(note.title);
        contentView.setText(note.content);
        imageNames.addAll(note.images.keySet());
        docNames.addAll(note.docs.keySet());
        linkNames.addAll(note.links.keySet());
        attachmentView = findViewById(R.id.attachmentView);
        attachmentView.setLayoutManager(new LinearLayoutManager(this));
        attachmentAdapter = new ConcatAdapter(new NoteAttachmentAdapter(this, "images", imageNames),
                new NoteAttachmentAdapter(this, "docs", docNames), new NoteAttachmentAdapter(this, "links", linkNames));
        attachmentView.setAdapter(attachmentAdapter);

        findViewById(R.id.addImage).setOnClickListener(v -> easyImage.openChooser(this));
        findViewById(R.id.addDoc).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            // Request code 123 marks a document pick in onActivityResult; picture results go
            // through EasyImage instead.
            startActivityForResult(pick, 123);
        });
        findViewById(R.id.addLink).setOnClickListener(v -> {
            EditText linkView = new EditText(this);
            new AlertDialog.Builder(this).setTitle("Link").setView(linkView)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String link = linkView.getText().toString();
                        // Empty input and a link already in the note are ignored, so each link has
                        // one row. The map value is only a marker.
                        if (!link.isEmpty() && !note.links.containsKey(link)) {
                            note.links.put(link, "link");
                            linkNames.add(link);
                            refresh();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });
        findViewById(R.id.fab).setOnClickListener(v -> save());
    }

    // The rows are counted per list, so each list is told of the change.
    public final void refresh() {
        for (RecyclerView.Adapter<?> list : ((ConcatAdapter) attachmentAdapter).getAdapters())
            list.notifyDataSetChanged();
    }

    public final void save() {
        // Nothing in the note changes before the title is known to be non-blank, so a refused save
        // leaves the note as it was.
        String title = titleView.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(this, "Enter a title", Toast.LENGTH_SHORT).show();
            return;
        }
        // A note without docId has never been saved: it gets a fresh id and date and is inserted
        // offline. An edited note keeps both and is updated.
        boolean isNew = note.docId == null;
        note.title = title;
        note.content = contentView.getText().toString();
        if (isNew) {
            note.docId = UUID.randomUUID().toString();
            note.date = new Date().toString();
        }
        if (online) {
            startService(new Intent(this, UploadService.class)
                    .putExtra("data", new Gson().toJson(note))
                    .putExtra("unit", unit)
                    .putExtra("uuid", note.docId)
                    .setAction(UploadService.ACTION_UPLOAD_NOTE));
        } else {
            saveLocally(isNew);
        }
        // The screen closes straight after handing off, so online saving and uploading go on in
        // the service without it.
        finish();
    }

    // Documents are registered in the DOCS table and kept in the note by their UUID, as the other forms do.
    public final void saveLocally(boolean isNew) {
        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
        // A document value that is already a whole UUID was registered by an earlier local save
        // and is skipped, so saving again adds no second DOCS row.
        Pattern uuid = Pattern.compile("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$");
        for (String name : note.docs.keySet()) {
            String uri = note.docs.get(name);
            if (uuid.matcher(uri).matches())
                continue;
            ContentValues doc = new ContentValues();
            String docId = UUID.randomUUID().toString();
            doc.put("UUID", docId);
            doc.put("DATA", uri);
            db.insert("DOCS", null, doc);
            note.docs.put(name, docId);
        }
        ContentValues values = new ContentValues();
        values.put("DATA", new Gson().toJson(note));
        if (isNew) {
            values.put("UUID", note.docId);
            db.insert("NOTES_" + unit, null, values);
        } else {
            // The row is found by the note's docId, the UUID it was inserted under.
            db.update("NOTES_" + unit, values, "UUID=?", new String[]{note.docId});
        }
        db.close();
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to EasyImage first; the document check below runs on the same result.
        easyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                for (MediaFile imageFile : imageFiles) {
                    File image = imageFile.getFile();
                    try {
                        String name = image.getName();
                        // The file name is the key, so a picture of the same name replaces the
                        // earlier one and gets no second row.
                        note.images.put(name, keep(new FileInputStream(image), new File(mediaDir), name));
                        if (!imageNames.contains(name))
                            imageNames.add(name);
                    } catch (IOException e) {
                        // A failed copy skips only that picture; the rest are still added.
                        e.printStackTrace();
                    }
                }
                refresh();
            }

            @Override
            public void onCanceled(MediaSource source) {
            }

            @Override
            public void onImagePickerError(Throwable error, MediaSource source) {
                error.printStackTrace();
            }
        });
        // A cancelled pick, or one with no uri, adds nothing.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri picked = data.getData();
            String name = getFileName(picked);
            try {
                // The note keys documents by name, so a second document of the same name replaces
                // the first in the note, though both copies stay on disk.
                note.docs.put(name, keep(getContentResolver().openInputStream(picked), new File(mediaDir, UUID.randomUUID().toString()), name));
                if (!docNames.contains(name))
                    docNames.add(name);
            } catch (IOException e) {
                e.printStackTrace();
            }
            refresh();
        }
    }

    // Copies a picked file into dir under its name and returns the copy's file:// uri: a picture (the picker names
    // each one afresh) into the media directory, where the viewer's share looks for it; a document into a folder of
    // its own there, so that it does not replace another note's document of the same name.
    public final String keep(InputStream in, File dir, String name) throws IOException {
        if (!dir.exists())
            dir.mkdirs();
        File outFile = new File(dir, name);
        // Both streams are closed even if the copy fails; a partly written file may remain.
        try (InputStream input = in; OutputStream out = new FileOutputStream(outFile)) {
            StreamUtils.copy(input, out);
        }
        return Uri.fromFile(outFile).toString();
    }

    public final String getFileName(Uri uri) {
        String result = null;
        // Only content uris are asked for a display name; other schemes, or a query with no row,
        // fall back to the uri's path.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        // only the last part of a name, so that the copy made under it stays in the media folder
        return result.substring(result.lastIndexOf('/') + 1);
    }
}
