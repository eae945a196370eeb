/*
 * Robolectric tests that drive the PG-notes screens end to end: the add form, the viewer, the main
 * list's PG tab, and the online path through Firebase. Static helpers make picker input, reach a
 * field row inside the form's expandable list, and read stored notes back from the local SQLite
 * tables as Gson-decoded maps keyed by group and then by field. Each test builds activities,
 * clicks their views, and hands results of started activities back through the shadow. It then
 * checks toasts, whether the screen is finishing, and the stored data. start runs before every
 * test and tearDown after it.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvarex.ortho.activities.AddPgNotesActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewPgNotesActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import database.DatabaseHelper;
import model.AdmissionItem;

/** PG notes: add (picture with crop, document, link), list and search, view, share, open, edit, delete; online too. */
@RunWith(RobolectricTestRunner.class)
public class PgNotesTest {
    /**
     * Runs before each test, so every test starts with shared storage, an empty FileProvider root
     * cache and a newly registered user.
     */
    @Before
    public void start() {
        // the phone's shared storage, where the screens keep their copies (getExternalMediaDirs)
        ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider keeps each authority's roots for the process; each test has its own data dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The eight random characters keep the address different between tests; the online test
        // later builds its Firestore collection name from the current user's uid.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("pg" + UUID.randomUUID().toString().substring(0, 8) + "@ward.org", "secret1");
    }

    @After
    public void tearDown() {
        // Drops Glide's process-wide instance so the next test's application does not reuse images
        // or threads from this one.
        Glide.tearDown();
    }

    /**
     * Runs every task queued on the main looper, so posted work such as list layout, dialog
     * callbacks and task listeners has happened before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file the user picks in the system picker. */
    static Uri picked(String name, boolean picture) throws Exception {
        // Lives under the application's private files dir, so each test's data dir holds its own
        // picked files.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (picture) {
                // An 8 x 8 bitmap compressed to JPEG at quality 90 gives real, decodable picture
                // bytes, which ShadowImagesMedia.getBitmap and the crop screen can read.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // Starts with the standard PDF header, enough for the document path, which is
                // never rendered here.
                out.write("%PDF-1.4 report".getBytes());
            }
        }
        return Uri.fromFile(file);
    }

    /** The form's field row for a child of the expanded "Main" group (0 = study, 1 = datetime). */
    static View row(Activity form, int child) {
        ExpandableListView list = form.findViewById(R.id.expandableListView);
        // Expanding group 0 and idling lays out its children; without this the list holds only the
        // group header.
        list.expandGroup(0);
        idle();
        // The group header sits at position 0, so child 0 (study) is view 1 and child 1 (datetime)
        // is view 2; this holds only while the list is scrolled to the top.
        return list.getChildAt(1 + child);
    }

    /**
     * Sets the text on the EditText held by the row's TextInputLayout with id et, as typing would.
     */
    static void type(View row, String text) {
        ((TextInputLayout) row.findViewById(R.id.et)).getEditText().setText(text);
    }

    /** Adds a picture (through the picker, then the crop screen), a document and a link to the study field. */
    static void attachAll(Activity form) throws Exception {
        // The image button starts the picker for a result; the next line takes that intent so the
        // answer can be matched to it.
        row(form, 0).findViewById(R.id.imgbtn).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked("xray.jpg", true)));
        // After the picked picture, the form starts the crop screen; the assertion checks that it
        // is the UCrop activity.
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is only created, not resumed, and whatever result it set by then is
        // passed back unchanged to the form.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The document button works the same way, answered with the picked PDF and no crop step.
        row(form, 0).findViewById(R.id.docbtn).performClick();
        Intent docs = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(docs, Activity.RESULT_OK, new Intent().setData(picked("report.pdf", false)));

        row(form, 0).findViewById(R.id.linkbtn).performClick();
        // The link button shows an AlertDialog whose view is an EditText; the positive button adds
        // the typed link to the field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("https://ortho.example/guide");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's click handler and the form's list update run.
        idle();
    }

    /**
     * Reads every row of table "PG_" + unit and decodes its DATA column, JSON of group name to
     * field name to AdmissionItem.
     */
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
        // setup runs create, start and resume; the "unit" extra picks which "PG_" table the note
        // is written to.
        ActivityController<AddPgNotesActivity> screen = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit1")).setup();
        AddPgNotesActivity form = screen.get();
        // With no "online" extra the form works offline, shown in the action bar title.
        assertEquals("Offline", form.getSupportActionBar().getTitle());
        type(row(form, 0), "Femur nailing");
        attachAll(form);
        // Turning the phone recreates the form, which shows what was typed and attached
        form = screen.recreate().get();
        assertEquals("Femur nailing", ((TextInputLayout) row(form, 0).findViewById(R.id.et)).getEditText().getText().toString());
        assertEquals(1, ((RecyclerView) row(form, 0).findViewById(R.id.linksList)).getAdapter().getItemCount());
        // The fab saves the note, shows "Added" and finishes the form.
        form.findViewById(R.id.fab).performClick();

        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        AdmissionItem study = rows("unit1").get(0).get("Main").get("study");
        assertEquals("Femur nailing", study.value);
        assertEquals(1, study.images.size());
        assertTrue(study.images.values().iterator().next().startsWith("file://"));
        assertTrue(study.docs.containsKey("report.pdf"));
        // Each link maps its URL to the label "link".
        assertEquals("link", study.links.get("https://ortho.example/guide"));
    }

    @Test
    public void removingTheDocumentKeepsThePictureAndTheLink() throws Exception {
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit1")).setup().get();
        attachAll(form);
        RecyclerView docs = row(form, 0).findViewById(R.id.docList);
        // The delete button on the first document card removes only that document; the picture and
        // link must remain.
        docs.getChildAt(0).findViewById(R.id.delBtn).performClick();
        form.findViewById(R.id.fab).performClick();

        AdmissionItem study = rows("unit1").get(0).get("Main").get("study");
        assertEquals(0, study.docs.size());
        assertEquals(1, study.images.size());
        assertEquals(1, study.links.size());
    }

    @Test
    public void aDocumentNamedAsAnEarlierOneIsKeptBesideIt() throws Exception {
        // Two notes each attach a file called report.pdf from a different folder, with contents
        // "first" and "second".
        for (String text : new String[]{"first", "second"}) {
            AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit1")).setup().get();
            File doc = new File(form.getFilesDir(), text + "/report.pdf");
            doc.getParentFile().mkdirs();
            Files.write(doc.toPath(), text.getBytes());
            row(form, 0).findViewById(R.id.docbtn).performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
            form.findViewById(R.id.fab).performClick();
        }
        List<String> kept = new ArrayList<>();
        // Each DOCS row holds in DATA the Uri of a kept copy; reading the copies back in order
        // shows both survive with their own contents, so the second did not overwrite the first.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query("DOCS", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                kept.add(new String(Files.readAllBytes(new File(Uri.parse(c.getString(c.getColumnIndex("DATA"))).getPath()).toPath())));
            }
        }
        assertEquals(List.of("first", "second"), kept);
    }

    /** The viewer as the PG list opens it for a stored note. */
    static ActivityController<ViewPgNotesActivity> view(String unit, int index) {
        String docId;
        String json;
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query("PG_" + unit, null, null, null, null, null, null)) {
            // index must be a valid row, or getString throws.
            c.moveToPosition(index);
            docId = c.getString(c.getColumnIndex("UUID"));
            json = c.getString(c.getColumnIndex("DATA"));
        }
        // The extras mirror the PG list: the row's UUID as docId, the note's JSON as key, and
        // online false.
        Intent intent = new Intent().putExtra("docId", docId).putExtra("unit", unit).putExtra("online", false).putExtra("key", json);
        return Robolectric.buildActivity(ViewPgNotesActivity.class, intent).setup();
    }

    @Test
    public void viewShowsThePictureDocumentAndLinkThenEditsAndDeletes() throws Exception {
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", "unit2")).setup().get();
        type(row(form, 0), "Femur nailing");
        attachAll(form);
        form.findViewById(R.id.fab).performClick();

        // Opens the note just saved, the first row of table PG_unit2.
        ActivityController<ViewPgNotesActivity> screen = view("unit2", 0);
        ViewPgNotesActivity viewer = screen.get();
        View study = row(viewer, 0);
        assertEquals("Study", ((TextView) study.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("Femur nailing", ((TextView) study.findViewById(R.id.contentTv)).getText().toString());
        ((ExpandableListView) viewer.findViewById(R.id.expandableListView)).performItemClick(study, 1, 0);
        assertEquals("Main -> study", ShadowToast.getTextOfLatestToast());
        ListView links = study.findViewById(R.id.linksList);
        assertEquals("https://ortho.example/guide", links.getAdapter().getItem(0));

        // the picture: thumbnail, full-screen viewer, share
        RecyclerView thumbnails = study.findViewById(R.id.filesList);
        // Tapping the thumbnail opens a dialog with the full picture and a share button.
        thumbnails.getChildAt(0).performClick();
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures.isShowing());
        pictures.findViewById(R.id.shareImage).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The share goes through a chooser carrying an image/jpeg send intent with a content Uri,
        // which FileProvider makes; this is why start clears its root cache.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Dismissed so later dialog lookups find the new dialogs, not this one.
        pictures.dismiss();

        // the document opens in a viewer app
        ListView docs = study.findViewById(R.id.docsList);
        assertEquals("report.pdf", docs.getAdapter().getItem(0));
        // Tapping the document opens it with ACTION_VIEW and type application/pdf, for an
        // installed viewer app.
        shadowOf(docs).performItemClick(0);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // edit: the form opens on the same note and saves over it
        viewer.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        // The editor is built from the intent the viewer started, so it opens on the same note;
        // one row afterwards shows the save replaced the note instead of adding one.
        AddPgNotesActivity editor = Robolectric.buildActivity(AddPgNotesActivity.class, edit).setup().get();
        type(row(editor, 0), "Tibia plating");
        editor.findViewById(R.id.fab).performClick();
        assertEquals(1, rows("unit2").size());
        assertEquals("Tibia plating", rows("unit2").get(0).get("Main").get("study").value);
        // Pausing and resuming the viewer makes it show the edited study, as returning from the
        // editor would.
        screen.pause().resume();
        idle();
        assertEquals("Tibia plating", ((TextView) row(viewer, 0).findViewById(R.id.contentTv)).getText().toString());

        // delete, after confirming
        viewer.findViewById(R.id.delete).performClick();
        // Deleting happens only after the confirm dialog's positive button; the note is then gone
        // and the viewer finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("unit2").size());
        assertTrue(viewer.isFinishing());
    }

    /** Saves a note through the form: the study as typed, the date and time picked with the pickers. */
    static void save(String unit, String study, int year) {
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class, new Intent().putExtra("unit", unit)).setup().get();
        type(row(form, 0), study);
        // The date button shows a DatePickerDialog; after it is confirmed, a TimePickerDialog
        // follows, so the cast below fails if the order changes.
        row(form, 1).findViewById(R.id.datebtn).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (year, 0, 5) is 5 January of that year.
        date.updateDate(year, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.fab).performClick();
    }

    static List<String> cards(RecyclerView list) {
        // Measuring and laying out at 480 x 4000 makes the RecyclerView bind its cards; without it
        // getChildCount is 0, and 4000 is tall enough for both notes here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // the pickers set hours and minutes; the seconds are the clock's
            String date = ((TextView) card.findViewById(R.id.datetv)).getText().toString().replaceAll(":\\d\\d ", " ");
            // Each card reads as "study | date"; an empty study gives a line starting with " | ".
            shown.add(((TextView) card.findViewById(R.id.patientName)).getText() + " | " + date);
        }
        return shown;
    }

    @Test
    public void listShowsStudiesNewestFirstSearchesAndOpensThem() {
        save("unit3", "Femur nailing", 2023);
        // The second note has no study and a later year, to check ordering and an empty title.
        save("unit3", "", 2024);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("unit", "unit3")).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_pg);
        idle();
        RecyclerView list = main.findViewById(R.id.shimmer_recycler_view);
        SearchView search = main.findViewById(R.id.searchView);
        assertEquals("Search for PG Notes (Total: 2)", search.getQueryHint().toString());
        // Newest first: the 2024 note comes before the 2023 one, and the hint counts both.
        assertEquals(List.of(" | Fri Jan 05 14:30 2024", "Femur nailing | Thu Jan 05 14:30 2023"), cards(list));

        // An upper-case query still finds "Femur nailing", so the search ignores case; the
        // empty-study note is filtered out.
        search.setQuery("FEMUR", false);
        idle();
        assertEquals(List.of("Femur nailing | Thu Jan 05 14:30 2023"), cards(list));

        // Tapping the only remaining card opens the viewer offline with that note.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPgNotesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(false, opened.getBooleanExtra("online", true));
        ViewPgNotesActivity viewer = Robolectric.buildActivity(ViewPgNotesActivity.class, opened).setup().get();
        assertEquals("Femur nailing", ((TextView) row(viewer, 0).findViewById(R.id.contentTv)).getText().toString());

        // The main screen's fab opens the add form for the same unit.
        main.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddPgNotesActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("unit3", add.getStringExtra("unit"));
    }

    @Test
    public void notesOfTheSameTimeCompareEqual() {
        // A new note built by AdmissionStore with its datetime set to one fixed time.
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> note = new store.AdmissionStore(4).create();
        note.get("Main").get("datetime").value = "Fri Jan 05 14:30:00 2024";
        // Comparing a note with itself must give 0, as the Comparator contract needs for equal
        // elements.
        assertEquals(0, new com.elvarex.ortho.fragments.DateDescComparator().compare(note, note));
    }

    @Test
    public void savedOnlineUploadsThePictureAndIsViewedAndDeletedInTheSameCollection() throws Exception {
        // Online notes go to a collection named "PG_", the user's uid, "-unit4", so each user and
        // unit has its own collection.
        String collection = "PG_" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "-unit4";
        AddPgNotesActivity form = Robolectric.buildActivity(AddPgNotesActivity.class,
                new Intent().putExtra("unit", "unit4").putExtra("online", true)).setup().get();
        // The "online" extra switches the form to online mode, shown in its title.
        assertEquals("Online", form.getSupportActionBar().getTitle());
        type(row(form, 0), "Spine fixation");
        attachAll(form);
        form.findViewById(R.id.fab).performClick();
        // Lets the upload and Firestore write tasks complete before checking the toast and the
        // collection.
        idle();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // getResult needs the task to be done, which the idle above provides.
        QuerySnapshot saved = FirebaseFirestore.getInstance().collection(collection).get().getResult();
        assertEquals(1, saved.size());
        QueryDocumentSnapshot document = saved.iterator().next();
        Map<String, Object> study = (Map<String, Object>) ((Map<String, Object>) document.getData().get("Main")).get("study");
        assertEquals("Spine fixation", study.get("value"));
        String url = (String) ((Map<String, Object>) study.get("images")).values().iterator().next();
        // The stored picture is now an https URL, so it was uploaded rather than kept as a local
        // file.
        assertTrue(url, url.startsWith("https://"));

        // the viewer of an online note, as the online lists open one
        PreferenceManager.getDefaultSharedPreferences(form).edit().putBoolean("online", true).apply();
        Intent intent = new Intent().putExtra("docId", document.getId()).putExtra("unit", "unit4").putExtra("online", true)
                .putExtra("key", new Gson().toJson(document.getData()));
        ViewPgNotesActivity viewer = Robolectric.buildActivity(ViewPgNotesActivity.class, intent).setup().get();
        idle();
        assertEquals("Spine fixation", ((TextView) row(viewer, 0).findViewById(R.id.contentTv)).getText().toString());

        viewer.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting from the viewer removes the document from the same collection it was saved to,
        // leaving it empty.
        assertEquals(0, FirebaseFirestore.getInstance().collection(collection).get().getResult().size());
        assertTrue(viewer.isFinishing());
    }
}
