/*
 * Robolectric tests, with native graphics, of the new-admission screens: the add form, the
 * single-admission view and the admissions tab of MainActivity. All of them read and write
 * Firestore and Storage directly. Each test signs up a random user, so the collections
 * "<uid>-newAdmissions-<unit>" and their "-archive" twins start empty. Data is seeded through
 * seed() or view(), which both build the blank form from AdmissionStore(3).create() and fill in
 * the Biography name. The screens are then driven by clicks and main-looper idling, and the
 * results are checked through stored() and field() or on the rendered rows.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.elvarex.ortho.activities.AddAdmissionActivity;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.ViewAdmissionActivity;
import com.elvarex.ortho.fragments.NewAdmissionsFragmentOnline;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import model.AdmissionItem;
import store.AdmissionStore;

/** New admissions: the list (search, pin, archive toggle), add, view, delete, PDF open/share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdmissionsTest {
    /**
     * Set in signIn(); every collection name the tests use starts with it.
     */
    String uid;

    @Before
    public void signIn() {
        // A random address gives a new uid in each test, which the exact document counts later
        // rely on.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@ward.org", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The phone's shared storage, where the app keeps its media dir.
        ShadowEnvironment.addExternalDir("storage");
    }

    /**
     * Runs everything posted to the main looper, such as Firestore callbacks, toasts and list
     * refreshes.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the query task's result at once, with no idle in between, and copies the snapshots in
     * the order the query gives them.
     */
    List<QueryDocumentSnapshot> stored(String collection) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (QueryDocumentSnapshot d : FirebaseFirestore.getInstance().collection(collection).get().getResult()) documents.add(d);
        return documents;
    }

    /**
     * A saved admission is shaped as data → group ("Biography") → field name → map with "value";
     * this walks that path for one Biography field.
     */
    static Object field(QueryDocumentSnapshot document, String field) {
        return ((Map) ((Map) ((Map) document.getData().get("data")).get("Biography")).get(field)).get("value");
    }

    /**
     * The form needs the online flag and a unit, which picks the collection
     * "<uid>-newAdmissions-unit1". Expanding group 0 and idling creates the name and datetime rows
     * that row() looks up.
     */
    AddAdmissionActivity openForm() {
        Intent intent = new Intent().putExtra("online", true).putExtra("unit", "unit1");
        AddAdmissionActivity form = Robolectric.buildActivity(AddAdmissionActivity.class, intent).setup().get();
        form.listView.expandGroup(0);
        idle();
        return form;
    }

    // Flat rows: 0 = the Biography group, 1 = name, 2 = datetime.
    static View row(AddAdmissionActivity form, int position) {
        // Takes the list's child views in order, which fits the comment above because group 0 sits
        // at the top and is expanded.
        return form.listView.getChildAt(position);
    }

    @Test
    public void addSavesTheAdmissionEvenWithAnEmptyName() {
        AddAdmissionActivity form = openForm();
        ((TextInputLayout) row(form, 1).findViewById(R.id.et)).getEditText().setText("Ravi Kumar");
        // Two clicks on the counter are saved as daysCount 2, as asserted below.
        form.findViewById(R.id.incCount).performClick();
        form.findViewById(R.id.incCount).performClick();
        form.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(form.isFinishing());
        assertEquals("Added", ShadowToast.getTextOfLatestToast());

        AddAdmissionActivity empty = openForm();
        // Pressing back on an untouched form shows a dialog. Its positive button saves the blank
        // admission, and that is the second stored document with the name "".
        empty.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<QueryDocumentSnapshot> documents = stored(uid + "-newAdmissions-unit1");
        assertEquals(2, documents.size());
        assertEquals("Ravi Kumar", field(documents.get(0), "name"));
        assertEquals(2L, documents.get(0).getData().get("daysCount"));
        // The datetime is stored in Date.toString() form, such as "Mon Jan 05 14:30:00 2015", the
        // same form seed() uses.
        assertTrue(((String) field(documents.get(0), "datetime")).matches("\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d \\d{4}"));
        assertEquals("", field(documents.get(1), "name"));
    }

    @Test
    public void attachmentsAreAddedRemovedAndUploadedOnSave() throws Exception {
        AddAdmissionActivity form = openForm();
        // A link, added through the link dialog and then removed again, and a second one kept.
        for (String link : new String[]{"https://a.org", "https://b.org"}) {
            // Each pass opens the link dialog, whose view is the EditText, types one link,
            // confirms and idles.
            row(form, 1).findViewById(R.id.linkbtn).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(link);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        RecyclerView links = row(form, 1).findViewById(R.id.linksList);
        assertEquals(2, links.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView creates its child rows, so the first row's
        // delete button can be clicked.
        links.measure(0, 0);
        links.layout(0, 0, 500, 500);
        links.getChildAt(0).findViewById(R.id.delBtn).performClick();
        assertEquals("[https://b.org]", form.admissionItems.get("Biography").get("name").links.keySet().toString());

        // A document picked through request 123.
        row(form, 1).findViewById(R.id.docbtn).performClick();
        // The document button starts a picker for a result. Answering its intent with a local file
        // URI stands in for the user's pick.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        File doc = new File(form.getCacheDir(), "scan.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            // Only the PDF header bytes are written; the file just has to exist so it can be read
            // and uploaded.
            out.write("%PDF".getBytes());
        }
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        // Until the form is saved, the pick is held in records under the file name "scan.pdf",
        // with the local URI as the value.
        assertEquals(Uri.fromFile(doc).toString(), form.records.get("Biography").get("name").docs.get("scan.pdf"));

        form.findViewById(R.id.fab).performClick();
        idle();
        Map name = (Map) ((Map) ((Map) stored(uid + "-newAdmissions-unit1").get(0).getData().get("data")).get("Biography")).get("name");
        // Once saved, the stored document URL is an https download link in place of the local file
        // URI, and the kept link is saved as it was.
        assertTrue(((String) ((Map) name.get("docs")).get("scan.pdf")).startsWith("https://"));
        assertEquals("[https://b.org]", ((Map) name.get("links")).keySet().toString());
    }

    /**
     * Passes one admission to ViewAdmissionActivity the way the list would: the form as Gson JSON
     * under "key", plus docId, unit2, the archive flag and daysCount as a string. The consumer
     * adds images, links or docs to the name field before the form is serialised.
     */
    ViewAdmissionActivity view(String docId, boolean archive, Consumer<AdmissionItem> attach) {
        java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, AdmissionItem>> admission = new AdmissionStore(3).create();
        admission.get("Biography").get("name").value = "Asha";
        attach.accept(admission.get("Biography").get("name"));
        Intent intent = new Intent().putExtra("docId", docId).putExtra("online", true).putExtra("unit", "unit2")
                .putExtra("archive", archive).putExtra("daysCount", "3").putExtra("key", new Gson().toJson(admission));
        return Robolectric.buildActivity(ViewAdmissionActivity.class, intent).setup().get();
    }

    @Test
    public void viewShowsTheAdmissionAndDeletesItsDocument() {
        String live = uid + "-newAdmissions-unit2";
        // Empty documents are enough, since the screen only needs the ids to delete them.
        FirebaseFirestore.getInstance().collection(live).document("a1").set(new java.util.HashMap<>());
        FirebaseFirestore.getInstance().collection(live + "-archive").document("a2").set(new java.util.HashMap<>());

        ViewAdmissionActivity screen = view("a1", false, name -> {});
        ExpandableListView list = screen.findViewById(R.id.expandableListView);
        idle();
        // Child 0 is the group header and child 1 the name row, with the label "Name" and the
        // value from view().
        assertEquals("Biography", ((TextView) list.getChildAt(0).findViewById(R.id.listTitle)).getText());
        assertEquals("Name", ((TextView) list.getChildAt(1).findViewById(R.id.titleTv)).getText());
        assertEquals("Asha", ((TextView) list.getChildAt(1).findViewById(R.id.contentTv)).getText());

        screen.findViewById(R.id.delete).performClick();
        // The negative button only closes the dialog, and the document stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, stored(live).size());
        screen.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, stored(live).size());
        assertTrue(screen.isFinishing());

        // An archived admission is deleted from the archive collection.
        ViewAdmissionActivity archived = view("a2", true, name -> {});
        archived.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With archive=true the delete is aimed at "<collection>-archive" and not at the live
        // collection.
        assertEquals(0, stored(live + "-archive").size());
    }

    @Test
    public void viewShowsEachAdmissionsPicturesLinksAndDocuments() throws Exception {
        // Stores a real JPEG, so the view can load the picture from its download URL.
        String picture = NotesTest.upload("images/" + uid + "/xray.jpg", NotesTest.jpeg());
        ViewAdmissionActivity first = view("a4", false, name -> {
            name.images.put("xray.jpg", picture);
            name.links.put("https://ward.org/asha", "link");
        });
        idle();
        View row = ((ExpandableListView) first.findViewById(R.id.expandableListView)).getChildAt(1);
        assertEquals("https://ward.org/asha", ((ListView) row.findViewById(R.id.linksList)).getAdapter().getItem(0));
        assertEquals(0, ((ListView) row.findViewById(R.id.docsList)).getAdapter().getCount());
        // With no documents the docs list gets height 0 and takes no room in the row.
        assertEquals(0, row.findViewById(R.id.docsList).getLayoutParams().height);
        ((RecyclerView) row.findViewById(R.id.filesList)).getChildAt(0).performClick();
        // A click on the first picture opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        String report = NotesTest.upload("docs/" + uid + "/report.pdf", "%PDF".getBytes());
        ViewAdmissionActivity second = view("a5", false, name -> name.docs.put("report.pdf", report));
        idle();
        row = ((ExpandableListView) second.findViewById(R.id.expandableListView)).getChildAt(1);
        // The second admission has only a document, so its file and link lists are empty.
        assertEquals(0, ((RecyclerView) row.findViewById(R.id.filesList)).getAdapter().getItemCount());
        assertEquals(0, ((ListView) row.findViewById(R.id.linksList)).getAdapter().getCount());
        shadowOf((ListView) row.findViewById(R.id.docsList)).performItemClick(0);
        // The document is downloaded off the main thread, so the test polls until ACTION_VIEW is
        // started. By then the file is in the first external media dir.
        Intent open = NotesTest.await(() -> shadowOf(second).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(new File(second.getExternalMediaDirs()[0], "report.pdf").exists());
        // Once taken offline the stored file opens, once
        PreferenceManager.getDefaultSharedPreferences(second).edit()
                .putString(report, Uri.fromFile(new File(second.getExternalMediaDirs()[0], "report.pdf")).toString()).commit();
        // The first click put an entry in default preferences keyed by the remote URL; here it is
        // set by hand to the local copy's file URI.
        shadowOf((ListView) row.findViewById(R.id.docsList)).performItemClick(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(second).getNextStartedActivity().getAction());
        // The click started exactly one activity.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void pdfExportOffersOpenAndShare() throws Exception {
        // a picture that can no longer be loaded is left out, and the PDF is still written
        ViewAdmissionActivity screen = view("a3", false, name -> {
            // The document URL points at localhost and cannot be fetched; the PDF still lists it
            // by name, as checked below.
            name.docs.put("scan.pdf", "https://127.0.0.1/o/scan.pdf");
            name.images.put("xray.jpg", "file:///gone/xray.jpg");
        });
        screen.findViewById(R.id.sharePdf).performClick();
        // The PDF is built off the main thread, so the test waits until the open/share dialog
        // appears.
        StatTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        Intent open = ShadowPdfDocument.openFromDialog(screen);
        // The PDF is written to the first external media dir, under the last path segment of the
        // open intent's URI.
        File pdf = new File(screen.getExternalMediaDirs()[0], open.getData().getLastPathSegment());
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath())).contains("Name: Asha\n    Document: scan.pdf\n"));

        screen.findViewById(R.id.sharePdf).performClick();
        // Waits for a dialog other than the first one, so the button clicked belongs to the second
        // export.
        StatTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The negative button shares, which starts a chooser wrapping ACTION_SEND of
        // application/pdf. The file name starts with "Admission".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment().startsWith("Admission"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // The admissions list (MainActivity's navigation_admissions) reads <uid>-newAdmissions-<unit>.
    void seed(String collection, String name, String datetime) {
        // Same form shape as the add screen writes, with daysCount 4 stored as a number. add()
        // lets Firestore pick the document id.
        java.util.LinkedHashMap<String, java.util.LinkedHashMap<String, AdmissionItem>> form = new AdmissionStore(3).create();
        form.get("Biography").get("name").value = name;
        form.get("Biography").get("datetime").value = datetime;
        java.util.LinkedHashMap<String, Object> admission = new java.util.LinkedHashMap<>();
        admission.put("data", form);
        admission.put("daysCount", 4);
        FirebaseFirestore.getInstance().collection(collection).add(admission);
    }

    MainActivity admissionsOf(String unit) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("unit", unit)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_admissions);
        idle();
        return main;
    }

    static List<String> names(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.shimmer_recycler_view);
        // A fixed 720×1280 layout makes the RecyclerView bind its rows; only rows inside that
        // height are read, which covers the few seeded here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.patientName)).getText().toString());
        }
        return names;
    }

    @Test
    public void listSearchesPinsAndOpensAdmissions() {
        seed(uid + "-newAdmissions-unit3", "Asha", "Mon Jan 05 14:30:00 2015");
        seed(uid + "-newAdmissions-unit3", "Ravi", "Tue Jan 06 09:00:00 2015");
        // The unit4 admission must not appear in the unit3 list.
        seed(uid + "-newAdmissions-unit4", "Other unit", "");
        MainActivity main = admissionsOf("unit3");
        assertEquals("[Asha, Ravi]", names(main).toString());
        // The bottom bar labels each destination, selected or not
        assertTrue(main.findViewById(R.id.navigation_pg).findViewById(R.id.navigation_bar_item_small_label_view).isShown());

        SearchView search = main.findViewById(R.id.searchView);
        // The search is not case-sensitive: "RAV" finds Ravi.
        search.setQuery("RAV", false);
        idle();
        assertEquals("[Ravi]", names(main).toString());

        // Pinning the searched Ravi puts him first, now and after the list is read again.
        RecyclerView list = main.findViewById(R.id.shimmer_recycler_view);
        // With the list filtered, child 0 is Ravi, so his pin is clicked.
        list.getChildAt(0).findViewById(R.id.pin).performClick();
        search.setQuery("", false);
        idle();
        assertEquals("[Ravi, Asha]", names(main).toString());
        // A new MainActivity reads the list again and still puts Ravi first, so the pin outlives
        // the fragment.
        assertEquals("[Ravi, Asha]", names(admissionsOf("unit3")).toString());

        list = main.findViewById(R.id.shimmer_recycler_view);
        // After the pin, row 1 is Asha. The intent carries her document id, her unit, daysCount as
        // the string "4", and the form JSON without a docId.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewAdmissionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stored(uid + "-newAdmissions-unit3").get(0).getId(), open.getStringExtra("docId"));
        assertEquals("unit3", open.getStringExtra("unit"));
        assertEquals("4", open.getStringExtra("daysCount"));
        assertTrue(open.getStringExtra("key").contains("\"Asha\"") && !open.getStringExtra("key").contains("docId"));

        // The add button opens the form with the current unit and online=true, the extras
        // openForm() also uses.
        main.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddAdmissionActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("unit3", add.getStringExtra("unit"));
        assertTrue(add.getBooleanExtra("online", false));
    }

    @Test
    public void pullTogglesTheDischargedAdmissions() {
        seed(uid + "-newAdmissions-unit1", "Asha", "");
        seed(uid + "-newAdmissions-unit1-archive", "Discharged", "");
        MainActivity main = admissionsOf("unit1");
        // At first only the live collection is listed; the archived admission is hidden.
        assertEquals("[Asha]", names(main).toString());

        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        for (int i = 0; i < 2; i++) {
            ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
            idle();
            assertEquals(i == 0 ? "[Discharged, Asha]" : "[Asha]", names(main).toString());
        }
        // A fetch asked for while a pull's load runs (an upload ending) leaves the rows that load has read
        NewAdmissionsFragmentOnline admissions = (NewAdmissionsFragmentOnline) main.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        while (admissions.archivedAdmissions.isEmpty()) shadowOf(Looper.getMainLooper()).runOneTask();
        // Runs one task at a time until the pull's load has filled archivedAdmissions. A fetch
        // started at that point must not drop the archived rows, so "Discharged" is still listed
        // afterwards.
        admissions.fetchAdmissions();
        idle();
        assertEquals("[Discharged, Asha]", names(main).toString());
    }
}
