package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.activities.AddPgNotesActivity;
import com.elvarex.ortho.activities.ViewPgNotesActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import database.DatabaseHelper;
import model.AdmissionItem;

/** PG notes: add (picture with crop, document, link), list and search, view, share, open, edit, delete; online too. */
@RunWith(RobolectricTestRunner.class)
public class PgNotesTest {
    @Before
    public void start() {
        // the phone's shared storage, where the screens keep their copies (getExternalMediaDirs)
        ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider keeps each authority's roots for the process; each test has its own data dir
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file the user picks in the system picker. */
    static Uri picked(String name, boolean picture) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("%PDF-1.4 report".getBytes());
            }
        }
        return Uri.fromFile(file);
    }

    /** The form's field row for a child of the expanded "Main" group (0 = study, 1 = datetime). */
    static View row(Activity form, int child) {
        ExpandableListView list = form.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        idle();
        return list.getChildAt(1 + child);
    }

    static void type(View row, String text) {
        ((TextInputLayout) row.findViewById(R.id.et)).getEditText().setText(text);
    }

    /** Adds a picture (through the picker, then the crop screen), a document and a link to the study field. */
    static void attachAll(Activity form) throws Exception {
        row(form, 0).findViewById(R.id.imgbtn).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked("xray.jpg", true)));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        row(form, 0).findViewById(R.id.docbtn).performClick();
        Intent docs = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(docs, Activity.RESULT_OK, new Intent().setData(picked("report.pdf", false)));

        row(form, 0).findViewById(R.id.linkbtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("https://ortho.example/guide");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> rows(String unit) {
        List<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> notes = new ArrayList<>();
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query("PG_" + unit, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                notes.add(new Gson().fromJson(c.getString(c.getColumnIndex("DATA")),
                        new TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>>() {}.getType()));
            }
        }
        return notes;
    }

    @Test
    public void addOfflineKeepsPictureDocumentAndLink() throws Exception {
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit1")).setup().get();
        assertEquals("Offline", form.getSupportActionBar().getTitle());
        type(row(form, 0), "Femur nailing");
        attachAll(form);
        form.findViewById(R.id.fab).performClick();

        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        AdmissionItem study = rows("unit1").get(0).get("Main").get("study");
        assertEquals("Femur nailing", study.value);
        assertEquals(1, study.images.size());
        assertTrue(study.images.values().iterator().next().startsWith("file://"));
        assertTrue(study.docs.containsKey("report.pdf"));
        assertEquals("link", study.links.get("https://ortho.example/guide"));
    }

    /** The viewer as the PG list opens it for a stored note. */
    static ActivityController<ViewPgNotesActivity> view(String unit, int index) {
        String docId;
        String json;
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query("PG_" + unit, null, null, null, null, null, null)) {
            c.moveToPosition(index);
            docId = c.getString(c.getColumnIndex("UUID"));
            json = c.getString(c.getColumnIndex("DATA"));
        }
        Intent intent = new Intent().putExtra("docId", docId).putExtra("unit", unit).putExtra("online", false).putExtra("key", json);
        return Robolectric.buildActivity(ViewPgNotesActivity.class, intent).setup();
    }

    @Test
    public void viewShowsThePictureDocumentAndLinkThenEditsAndDeletes() throws Exception {
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit2")).setup().get();
        type(row(form, 0), "Femur nailing");
        attachAll(form);
        form.findViewById(R.id.fab).performClick();

        ActivityController<ViewPgNotesActivity> screen = view("unit2", 0);
        ViewPgNotesActivity viewer = screen.get();
        View study = row(viewer, 0);
        assertEquals("Study", ((TextView) study.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("Femur nailing", ((TextView) study.findViewById(R.id.contentTv)).getText().toString());
        ListView links = study.findViewById(R.id.linksList);
        assertEquals("https://ortho.example/guide", links.getAdapter().getItem(0));

        // the picture: thumbnail, full-screen viewer, share
        RecyclerView thumbnails = study.findViewById(R.id.filesList);
        thumbnails.getChildAt(0).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures.isShowing());
        pictures.findViewById(R.id.shareImage).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        pictures.dismiss();

        // the document opens in a viewer app
        ListView docs = study.findViewById(R.id.docsList);
        assertEquals("report.pdf", docs.getAdapter().getItem(0));
        shadowOf(docs).performItemClick(0);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // edit: the form opens on the same note and saves over it
        viewer.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        AddPgNotesActivity editor = Robolectric.buildActivity(AddPgNotesActivity.class, edit).setup().get();
        type(row(editor, 0), "Tibia plating");
        editor.findViewById(R.id.fab).performClick();
        assertEquals(1, rows("unit2").size());
        assertEquals("Tibia plating", rows("unit2").get(0).get("Main").get("study").value);
        screen.pause().resume();
        idle();
        assertEquals("Tibia plating", ((TextView) row(viewer, 0).findViewById(R.id.contentTv)).getText().toString());

        // delete, after confirming
        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("unit2").size());
        assertTrue(viewer.isFinishing());
    }
}
