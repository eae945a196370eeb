/*
 * Robolectric tests that drive the patient screens: the main screen's tab fragment with its two
 * patient lists, the add/edit form, and the patient viewer. Helpers seed data straight into the
 * app's SQLite tables through DatabaseHelper and into Firestore collections, then read rows back
 * to check what the screens saved. Records are nested LinkedHashMaps of AdmissionItem, serialized
 * with Gson. Tests share two pieces of state: uid, set by signIn before every test, and main,
 * built lazily by tabs(). Each click, dialog answer or broadcast is followed by idle() so the work
 * it posts to the main looper actually runs before the asserts.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvarex.ortho.activities.AddPatientActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewPatientActivity;
import com.elvarex.ortho.fragments.PatientTabFragment;
import com.elvarex.ortho.service.UploadService;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.listing.PatientListFragment;
import database.DatabaseHelper;
import model.AdmissionItem;
import model.Patient;
import store.AdmissionStore;

/** Patients: the Online/Offline tabs, the lists (search, pin, discharged), add, edit, view, delete, PDF. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {
    /**
     * Id of the account created in signIn; online collections are named from it as uid + "-" +
     * unit, with "-archive" added for discharged patients.
     */
    String uid;
    /**
     * Null until tabs() first builds the main screen; one test replaces it with a screen restored
     * from saved state.
     */
    ActivityController<MainActivity> main;

    @Before
    public void signIn() {
        // A random address gives every test its own fresh account, so Firestore collections built
        // from the uid start out empty.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@ward.org", "secret1");
        // The user is read right after the call without waiting on the returned task, so setup
        // relies on sign-in having completed by this point.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The phone's shared storage, where the app keeps its media dir.
        ShadowEnvironment.addExternalDir("storage");
    }

    static void idle() {
        // Robolectric holds posted work on the main looper until it is idled, so without this,
        // clicks and broadcasts would show no effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SQLiteDatabase db() {
        // A new helper is opened on each call; tests use tables per unit ("unit1"), "_ARCHIVE"
        // tables for discharged patients, and the shared DOCS and IMAGES tables.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> record(String name, String date) {
        // Starts from the default record AdmissionStore builds and fills only the Biography name
        // and datetime; a get() on a missing key would throw here.
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> record = new AdmissionStore(3).create();
        record.get("Biography").get("name").value = name;
        record.get("Biography").get("datetime").value = date;
        return record;
    }

    /**
     * The returned UUID lets a test check a pin stored under that id, or the docId handed to the
     * editor.
     */
    static String insert(String table, String name, String date) {
        ContentValues values = new ContentValues();
        values.put("UUID", UUID.randomUUID().toString());
        values.put("DATA", new Gson().toJson(record(name, date)));
        db().insert(table, null, values);
        return values.getAsString("UUID");
    }

    static LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> parse(String json) {
        // The provider's generic type makes Gson rebuild AdmissionItem objects rather than plain
        // maps.
        return new Gson().fromJson(json, new types.MapTypeProvider().getType());
    }

    /**
     * No ORDER BY is given, so tests that index the result rely on rows coming back in the order
     * they were inserted; a table with no rows yields an empty list.
     */
    static List<String> column(String table, String column) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db().query(table, new String[]{column}, null, null, null, null, null)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0));
        }
        return rows;
    }

    PatientTabFragment tabs() {
        // Built only once, so data seeded before the first call is shown on load; data seeded
        // later needs a reload such as pause/resume or a pull.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("unit", "unit1")).setup();
            idle();
        }
        // The tab fragment is the nav host's primary navigation fragment, not a fragment with its
        // own id.
        return (PatientTabFragment) main.get().getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    // The names on the cards of a list, top to bottom.
    static List<String> names(PatientListFragment list) {
        RecyclerView cards = list.recyclerView;
        // A fixed 1080-wide, 20000-tall exact measure lays out every card these tests create; only
        // attached children are read, so a list taller than that would be cut short.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++)
            names.add(((TextView) cards.getChildAt(i).findViewById(R.id.patientName)).getText().toString());
        return names;
    }

    // A pull on the list, as the user ends it: the layout's refresh callback runs.
    static void pull(PatientListFragment list) throws Exception {
        // The refresh listener is private, so it is read by reflection and called directly instead
        // of simulating a swipe; this depends on the library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.refreshLayout)).onRefresh();
        idle();
    }

    // Typing in the search bar: the list is filtered off the main thread, then shown.
    static void search(PatientListFragment list, String query, String expected) throws InterruptedException {
        // Passing false only changes the text, which starts filtering without a submit.
        list.searchView.setQuery(query, false);
        // Polls for up to 500 × 10 ms, about five seconds, idling each time so results posted back
        // from the worker are applied; lists compare by toString, e.g. "[Ravi]".
        for (int i = 0; i < 500 && !names(list).toString().equals(expected); i++) {
            Thread.sleep(10);
            idle();
        }
        // Repeated after the loop so a timeout fails with the last list shown.
        assertEquals(expected, names(list).toString());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, so texts come out in on-screen tree order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static AddPatientActivity form(Intent intent) {
        return form(Robolectric.buildActivity(AddPatientActivity.class, intent).setup());
    }

    static AddPatientActivity form(ActivityController<AddPatientActivity> screen) {
        // Group 0 is Biography; its child rows exist as views only once it is expanded, and row()
        // indexes depend on that.
        screen.get().expandableList.expandGroup(0);
        idle();
        return screen.get();
    }

    // Flat rows of the form: 0 = the Biography group, 1 = name, 2 = datetime.
    static View row(AddPatientActivity form, int position) {
        // getChildAt counts attached views, which matches flat positions only while the list is
        // scrolled to the top.
        return form.expandableList.getChildAt(position);
    }

    static void answer(int button) {
        // Needs a dialog to have been shown already; the idle lets the click's work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void tabsHoldTheOnlineAndOfflineLists() {
        PatientTabFragment tabs = tabs();
        assertEquals("Online", tabs.tabLayout.getTabAt(0).getText());
        assertEquals("Offline", tabs.tabLayout.getTabAt(1).getText());
        assertEquals("Online", main.get().getSupportActionBar().getTitle());
        tabs.tabLayout.getTabAt(1).select();
        idle();
        assertEquals("Offline", main.get().getSupportActionBar().getTitle());
        // Each list gets its sync mode from the tab that holds it.
        assertEquals("online", tabs.onlineFragment.syncMode);
        assertEquals("offline", tabs.offlineFragment.syncMode);

        // The system makes the screen and its lists again from their saved state
        android.os.Bundle state = new android.os.Bundle();
        // The saved bundle is what the system would hand back after killing the activity.
        main.saveInstanceState(state).pause().stop().destroy();
        // Replacing main keeps tabs() from building yet another screen.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("unit", "unit1")).setup(state);
        idle();
        // Every child fragment is cast, so any child that is not a patient list would fail the
        // test.
        for (androidx.fragment.app.Fragment list : tabs().getChildFragmentManager().getFragments())
            assertTrue(((PatientListFragment) list).syncMode.matches("online|offline"));
    }

    @Test
    public void patientsSortNewestFirstAndUndatedOnesLast() {
        Patient dated = new Patient(record("A", "Fri Mar 01 10:00:00 2024"));
        Patient same = new Patient(record("B", "Fri Mar 01 10:00:00 2024"));
        Patient undated = new Patient(record("C", ""));
        app.listing.PatientDateComparator order = new app.listing.PatientDateComparator();
        // Equal dates compare as 0, whichever record is first.
        assertEquals(0, order.compare(dated, same));
        // Two dates that are not in the record's pattern, empty or "1 March", count as equal.
        assertEquals(0, order.compare(undated, new Patient(record("D", "1 March"))));
        // A dated patient sorts ahead of an undated one from either side: negative one way,
        // positive the other.
        assertTrue(order.compare(dated, undated) < 0 && order.compare(undated, dated) > 0);
    }

    @Test
    public void addOfflineSavesTheFormWithItsAttachmentsEvenWithoutAName() throws Exception {
        PatientListFragment offline = tabs().offlineFragment;
        offline.getView().findViewById(R.id.fab).performClick();
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("unit1", add.getStringExtra("unit"));
        // The default true means a missing extra fails the check instead of passing.
        assertFalse(add.getBooleanExtra("online", true));

        ActivityController<AddPatientActivity> screen = Robolectric.buildActivity(AddPatientActivity.class, add).setup();
        AddPatientActivity form = form(screen);
        ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().setText("Ravi Kumar");
        // A link, through the link dialog.
        row(form, 1).findViewById(R.id.linkbtn).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("https://ward.org/ravi");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Turning the phone recreates the form, which shows and saves what was typed and attached
        form = form(screen.recreate());
        assertEquals("Ravi Kumar", ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().getText().toString());
        // A picture, picked through EasyImage and handed to the image editor.
        File png = new File(form.getCacheDir(), "xray.png");
        // Only the file's uri is handed back, so a few bytes are enough to make it exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        row(form, 1).findViewById(R.id.imgbtn).performClick();
        // The image button starts the picker for a result, and the picked uri is then handed on to
        // another activity, checked here by its class name.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals("iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity", shadowOf(form).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A document, picked through request 123.
        File doc = new File(form.getCacheDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF".getBytes());
        }
        row(form, 1).findViewById(R.id.docbtn).performClick();
        // The request intent is fed back unchanged so the result is matched to the same request.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // Saving writes the record and closes the form.
        form.findViewById(R.id.fab).performClick();
        assertTrue(form.isFinishing());

        // A second patient, saved from the back dialog with the name left empty.
        AddPatientActivity empty = form(add);
        // Back opens a save dialog; its positive button saves even though the name is empty.
        empty.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(empty.isFinishing());

        // Rows come back in save order, so get(0) is the first patient.
        List<String> saved = column("unit1", "DATA");
        assertEquals(2, saved.size());
        AdmissionItem name = parse(saved.get(0)).get("Biography").get("name");
        assertEquals("Ravi Kumar", name.value);
        // Links map each address to the string "link".
        assertEquals("link", name.links.get("https://ward.org/ravi"));
        // The document's row in DOCS is named by the UUID the record holds; the picture's uri is kept in IMAGES.
        assertEquals(column("DOCS", "UUID").get(0), name.docs.get("scan.pdf"));
        assertEquals(column("IMAGES", "DATA").get(0), name.images.values().iterator().next());
        assertEquals("", parse(saved.get(1)).get("Biography").get("name").value);

        // The list was built before these saves; pause/resume makes it reload from the table.
        main.pause().resume();
        idle();
        List<String> listed = names(offline);
        assertEquals(2, listed.size());
        assertTrue(listed.contains("Ravi Kumar") && listed.contains(""));
    }

    @Test
    public void aFieldTheRecordLacksIsSavedAndDocumentsPickedTogetherAreKeptAsCopies() throws Exception {
        // a date not in the form's pattern is kept as it is, and drawing the rows edits nothing
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> old = record("", "1 March 2024");
        // Removing the name makes the record lack a field that the form shows.
        old.get("Biography").remove("name");
        // A "key" extra without a docId opens the old record but saves it as a new row.
        AddPatientActivity form = form(new Intent().putExtra("unit", "unit1").putExtra("online", false).putExtra("key", new Gson().toJson(old)));
        ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().setText("Ravi Kumar");
        // Two documents picked at once; the picker's Uris are not readable after the pick.
        ClipData picked = null;
        for (String text : new String[]{"scan", "report"}) {
            File doc = new File(form.getCacheDir(), text + ".pdf");
            Files.write(doc.toPath(), text.getBytes());
            // The first uri creates the clip and each later one is added as an item, so the form
            // receives one result carrying both.
            if (picked == null) picked = ClipData.newRawUri("docs", Uri.fromFile(doc));
            else picked.addItem(new ClipData.Item(Uri.fromFile(doc)));
        }
        row(form, 1).findViewById(R.id.docbtn).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
        // The sources are deleted after the pick but before the save, so the saved files can only
        // have come from copies made when the result arrived.
        new File(form.getCacheDir(), "scan.pdf").delete();
        new File(form.getCacheDir(), "report.pdf").delete();
        form.findViewById(R.id.fab).performClick();

        assertEquals("Ravi Kumar", parse(column("unit1", "DATA").get(0)).get("Biography").get("name").value);
        AdmissionItem date = parse(column("unit1", "DATA").get(0)).get("Biography").get("datetime");
        // The free-form date is kept, and a null updatedAt shows that drawing the row did not
        // count as an edit.
        assertEquals("1 March 2024", date.value);
        assertNull(date.updatedAt);
        List<String> kept = new ArrayList<>();
        for (String uri : column("DOCS", "DATA")) kept.add(new String(Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath())));
        // Contents come back in pick order, scan first.
        assertEquals(List.of("scan", "report"), kept);
    }

    @Test
    public void offlineListSortsSearchesPinsAndTogglesDischarged() throws Exception {
        // Three active patients with different dates, and one discharged patient in the archive
        // table who stays hidden until a pull.
        insert("unit1", "Asha", "Fri Mar 01 10:00:00 2024");
        String ravi = insert("unit1", "Ravi", "Tue Mar 05 10:00:00 2024");
        insert("unit1", "Arun", "Sun Mar 10 10:00:00 2024");
        insert("unit1_ARCHIVE", "Meena", "Fri Mar 01 09:00:00 2024");
        PatientListFragment offline = tabs().offlineFragment;
        // Newest admission first.
        assertEquals("[Arun, Ravi, Asha]", names(offline).toString());
        // The total counts only the three active rows.
        assertEquals("Search for patients (Total: 3)", offline.searchView.getQueryHint());

        // A pin on a searched card, even after the list reloads, puts that patient first and is kept under the record's id.
        search(offline, "RAV", "[Ravi]");
        main.pause().resume();
        idle();
        // Pins the only card shown after the reload.
        offline.recyclerView.getChildAt(0).findViewById(R.id.pin).performClick();
        // With the search cleared the pinned patient leads, ahead of the newer admission.
        search(offline, "", "[Ravi, Arun, Asha]");
        // A second tap unpins, so plain date order returns.
        offline.recyclerView.getChildAt(0).findViewById(R.id.pin).performClick();
        assertEquals("[Arun, Ravi, Asha]", names(offline).toString());
        // Card 1 is the same patient again, so the pin is now on, stored under that record's UUID.
        offline.recyclerView.getChildAt(1).findViewById(R.id.pin).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main.get()).getBoolean(ravi, false));

        // A pull shows the discharged patients (listed first), and is remembered; the next pull hides them.
        pull(offline);
        // Pinned first, then the discharged patient, then the rest by date.
        assertEquals("[Ravi, Meena, Arun, Asha]", names(offline).toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main.get()).getBoolean("Showing Discharged patients", false));
        // The second pull turns the option off and hides the archive again.
        pull(offline);
        assertEquals("[Ravi, Arun, Asha]", names(offline).toString());
    }

    static void store(String collection, String docId, String name, String date, int daysCount) {
        Patient patient = new Patient(record(name, date));
        // Set before the write so the stored document carries the count the card and viewer show.
        patient.daysCount = daysCount;
        FirebaseFirestore.getInstance().collection(collection).document(docId).set(patient);
    }

    @Test
    public void onlineTabListsWhatFirestoreHolds() throws Exception {
        // Two active patients in unit1, one archived with a picture URL, and one in unit2 that
        // must never show in unit1's list.
        store(uid + "-unit1", "p1", "Kiran", "Fri Mar 01 10:00:00 2024", 4);
        store(uid + "-unit1", "p2", "Lata", "Tue Mar 05 10:00:00 2024", 1);
        Patient mohan = new Patient(record("Mohan", "Sun Mar 10 10:00:00 2024"));
        mohan.daysCount = 9;
        mohan.data.get("Biography").get("name").images.put("hip.jpg", "https://127.0.0.1/o/hip.jpg");
        FirebaseFirestore.getInstance().collection(uid + "-unit1-archive").document("p3").set(mohan);
        store(uid + "-unit2", "p4", "Other unit", "Sun Mar 10 10:00:00 2024", 0);
        PatientListFragment online = tabs().onlineFragment;
        // Newest first: Mar 05 ahead of Mar 01; the archived patient is hidden until the pull.
        assertEquals("[Lata, Kiran]", names(online).toString());
        pull(online);
        assertEquals("[Mohan, Lata, Kiran]", names(online).toString());

        // While the upload service works on Lata her card is set apart, and her name stays readable on it.
        LocalBroadcastManager.getInstance(main.get()).sendBroadcast(new Intent("changingDocId").putStringArrayListExtra("docIds", new ArrayList<>(List.of("p2"))));
        idle();
        // Laying out again rebinds the cards with the new marking.
        names(online);
        int card = ((ColorDrawable) online.recyclerView.getChildAt(1).findViewById(R.id.cardLayout).getBackground()).getColor();
        int text = ((TextView) online.recyclerView.getChildAt(1).findViewById(R.id.patientName)).getCurrentTextColor();
        // ANDing the two alphas gives 0xFF only if both colours are fully opaque.
        assertEquals(0xFF, Color.alpha(card) & Color.alpha(text));
        // A luminance gap above 0.4 keeps the name readable on the marked card.
        assertTrue(Math.abs(Color.luminance(card) - Color.luminance(text)) > 0.4);
        // Card 0 is unmarked, so the marked card's colour must differ from it.
        assertTrue(card != ((ColorDrawable) online.recyclerView.getChildAt(0).findViewById(R.id.cardLayout).getBackground()).getColor());

        // Opening a patient hands the viewer the record and where it lives.
        online.recyclerView.getChildAt(2).performClick();
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ViewPatientActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("p1", view.getStringExtra("docId"));
        assertTrue(view.getBooleanExtra("online", false));
        assertFalse(view.getBooleanExtra("archive", true));
        assertEquals("Kiran", view.getStringExtra("name"));
        // The count travels as a string, "4" from daysCount 4.
        assertEquals("4", view.getStringExtra("daysCount"));
        assertEquals("Kiran", parse(view.getStringExtra("key")).get("Biography").get("name").value);
        // The record passed on has no "docId" group added to it.
        assertNull(parse(view.getStringExtra("key")).get("docId"));

        // A card bound to Mohan, who has a picture to fetch, then to Lata, who has none, offers no download
        RecyclerView.ViewHolder first = online.recyclerView.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) online.recyclerView.getAdapter()).bindViewHolder(first, 1);
        assertFalse(first.itemView.findViewById(R.id.takeOffline).hasOnClickListeners());
    }

    @Test
    public void onlineSaveHandsTheRecordToTheUploadService() {
        // Editing an archived online record whose count is "2".
        Intent edit = new Intent().putExtra("online", true).putExtra("unit", "unit3").putExtra("docId", "p7")
                .putExtra("archive", true).putExtra("daysCount", "2").putExtra("key", new Gson().toJson(record("Nisha", "Fri Mar 01 10:00:00 2024")));
        AddPatientActivity form = form(edit);
        assertEquals("Online", form.getSupportActionBar().getTitle());
        assertEquals("Nisha", ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().getText().toString());
        // Raises the count by one, so the service gets "3".
        form.findViewById(R.id.incCount).performClick();
        form.findViewById(R.id.fab).performClick();
        Intent upload = shadowOf(form).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals("action_upload", upload.getAction());
        assertEquals("Nisha", parse(upload.getStringExtra("data")).get("Biography").get("name").value);
        assertTrue(upload.getBooleanExtra("archive", false));
        assertEquals("unit3", upload.getStringExtra("unit"));
        assertEquals("p7", upload.getStringExtra("docId"));
        assertEquals("3", upload.getStringExtra("daysCount"));
        assertTrue(form.isFinishing());
        // An online save stores nothing in the local table.
        assertTrue(column("unit3", "DATA").isEmpty());
    }

    ActivityController<ViewPatientActivity> open(int card) {
        PatientListFragment list = tabs().offlineFragment;
        // Lays out the cards so the one at the given index exists and can be clicked.
        names(list);
        list.recyclerView.getChildAt(card).performClick();
        // The viewer is built from the very intent the list started.
        return Robolectric.buildActivity(ViewPatientActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
    }

    static List<String> shown(ViewPatientActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        // Expands the Biography group so its rows are drawn before texts are read.
        list.expandGroup(0);
        idle();
        return texts(list);
    }

    @Test
    public void viewShowsTheRecordThenEditsAndDeletesIt() {
        String id = insert("unit1_ARCHIVE", "Asha", "Fri Mar 01 10:00:00 2024");
        insert("unit1", "Ravi", "Tue Mar 05 10:00:00 2024");
        // Set before the main screen is built, so the archived patient is listed and appears as
        // card 0.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Showing Discharged patients", true).commit();
        ActivityController<ViewPatientActivity> controller = open(0);
        ViewPatientActivity screen = controller.get();
        assertEquals("Asha", screen.getTitle());
        assertTrue(shown(screen).contains("Asha"));

        // Edit: the form gets the record, saves it over the same row, and the viewer shows the change.
        screen.findViewById(R.id.fab).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The form gets the row's UUID and the archive flag, so the save replaces that row instead
        // of adding one.
        assertEquals(id, edit.getStringExtra("docId"));
        assertTrue(edit.getBooleanExtra("archive", false));
        AddPatientActivity form = form(edit);
        ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().setText("Asha Devi");
        form.findViewById(R.id.fab).performClick();
        // Still one row: the save overwrote it.
        assertEquals(1, column("unit1_ARCHIVE", "DATA").size());
        assertEquals("Asha Devi", parse(column("unit1_ARCHIVE", "DATA").get(0)).get("Biography").get("name").value);
        // Resuming makes the viewer read the record again and show the new name.
        controller.pause().resume();
        assertTrue(shown(screen).contains("Asha Devi"));
        assertEquals("Asha Devi", screen.getTitle());

        // Delete: "No" keeps it, "Yes" removes the row and closes the screen.
        screen.findViewById(R.id.delete).performClick();
        // "No" leaves the row in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, column("unit1_ARCHIVE", "UUID").size());
        screen.findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(column("unit1_ARCHIVE", "UUID").isEmpty());
        // Only the archived row goes; the active one stays.
        assertEquals(1, column("unit1", "UUID").size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlineDeleteRemovesTheDocumentAndItsStoredFiles() {
        StorageReference photo = FirebaseStorage.getInstance().getReference().child("images/" + uid + "/xray.png");
        // The upload is idled so the download URL below can be read at once.
        photo.putBytes(new byte[]{1, 2, 3});
        idle();
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> record = record("Kiran", "Fri Mar 01 10:00:00 2024");
        // The record refers to the stored file by its download URL.
        record.get("Biography").get("name").images.put("xray.png", photo.getDownloadUrl().getResult().toString());
        Patient patient = new Patient(record);
        // Stored in the archive collection, matching the "archive" extra below.
        FirebaseFirestore.getInstance().collection(uid + "-unit1-archive").document("p5").set(patient);
        Intent intent = new Intent().putExtra("docId", "p5").putExtra("online", true).putExtra("unit", "unit1")
                .putExtra("archive", true).putExtra("name", "Kiran").putExtra("daysCount", "0").putExtra("key", new Gson().toJson(record));
        ViewPatientActivity screen = Robolectric.buildActivity(ViewPatientActivity.class, intent).setup().get();
        idle();
        screen.findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The archive collection is empty after the delete.
        assertFalse(FirebaseFirestore.getInstance().collection(uid + "-unit1-archive").get().getResult().iterator().hasNext());
        // The URL no longer resolves once the file is removed.
        assertFalse(photo.getDownloadUrl().isSuccessful());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void pdfExportOffersOpenAndShare() throws Exception {
        insert("unit1", "Ravi", "Tue Mar 05 10:00:00 2024");
        ViewPatientActivity screen = open(0).get();
        shadowOf(screen).clickMenuItem(R.id.pdf);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Intent open = ShadowPdfDocument.openFromDialog(screen);
        // The exported file is in the first external media dir, named by the uri's last segment.
        File pdf = new File(screen.getExternalMediaDirs()[0], open.getData().getLastPathSegment());
        // The file name starts with the patient's name.
        assertTrue(pdf.getName().startsWith("Ravi"));
        String text = new String(Files.readAllBytes(pdf.toPath()));
        // Layout: name, days line, blank line, group title, then one "Label: value" line per
        // field.
        assertTrue(text.contains("Ravi\nDays: 0\n\nBiography\nName: Ravi\nDate: Tue Mar 05 10:00:00 2024\n"));

        // The dialog's negative button shares instead of opening.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the same uri the open intent used.
        assertEquals(open.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
