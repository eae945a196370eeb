/*
 * Robolectric tests of the daily notes. The editor starts the upload service for an online note
 * and writes an offline note to the SQLite table NOTES_<unit>. MainActivity's notes tab shows an
 * Online and an Offline page in a ViewPager, and OTActivity lists "<uid>-note-ot". Static helpers
 * build Note objects, put bytes in Storage, register content URIs as picks, open the editor or
 * tab, and read the laid-out lists, which AdmissionsTest reuses too. Work done off the main
 * thread, such as downloads and image loads, is waited for with await(), which idles the main
 * looper and polls.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.NoteEditor;
import com.elvarex.ortho.activities.OTActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.Supplier;

import app.listing.NotesFragment;
import database.DatabaseHelper;
import model.Note;

/** Daily notes (online and offline tabs), the note editor, the note card's files, and OT notes from Home. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Set in signIn(); the note collections are "<uid>-note-<unit>".
     */
    String uid;

    @Before
    public void signIn() {
        // the phone's shared storage, where the screens keep their files (getExternalMediaDirs)
        ShadowEnvironment.addExternalDir("storage");
        // FileProvider keeps its roots per authority for the whole JVM; each test has its own data dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Signing out before creating the account leaves the new random user as the current one,
        // so each test has empty collections.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@ward.org", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for work on other threads (downloads, image loads) that reports back on the main thread.
    static <T> T await(Supplier<T> what) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep, about ten seconds in all. Each round idles first so
        // callbacks posted from other threads run. A null result means "not yet", so callers turn
        // false into null, as in the bitmap and saved-file checks.
        for (int i = 0; i < 200; i++) {
            idle();
            T value = what.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The date is stored as Date.toString() of the millisecond time. The online list sorts on it,
     * so two notes given the same time tie.
     */
    static Note note(String docId, String title, String content, long time) {
        Note note = new Note();
        note.docId = docId;
        note.title = title;
        note.content = content;
        note.date = new Date(time).toString();
        return note;
    }

    /**
     * putBytes, then idle so the upload completes, then return the download URL. The tests store
     * that URL in a note or an admission, as a saved one would hold.
     */
    static String upload(String path, byte[] bytes) {
        StorageReference ref = FirebaseStorage.getInstance().getReference().child(path);
        ref.putBytes(bytes);
        idle();
        return ref.getDownloadUrl().getResult().toString();
    }

    /**
     * An 8×8 bitmap compressed as JPEG at quality 90 gives real JPEG bytes that the image loaders
     * can decode.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static Uri pickable(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://picker/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    static NoteEditor editor(String unit, boolean online, Note existing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteEditor.class).putExtra("unit", unit).putExtra("online", online);
        // The "key" extra holds the note as Gson JSON and is only set for an existing note;
        // without it the editor starts blank.
        if (existing != null) intent.putExtra("key", new Gson().toJson(existing));
        return Robolectric.buildActivity(NoteEditor.class, intent).setup().get();
    }

    static void pick(Activity activity, int button, Uri picked) {
        activity.findViewById(button).performClick();
        // The button starts a picker for a result. Returning the given URI with RESULT_OK and
        // idling lets the editor copy the file in.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    // The notes tab of the main screen for the unit, on the given page (0 Online, 1 Offline).
    static MainActivity notesTab(String unit, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("unit", unit);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notes);
        // Idling after the tab switch lets the tab's fragments attach before the ViewPager page is
        // changed.
        idle();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
        idle();
        return main;
    }

    // The list of the notes page shown: the tab's page 0 (Online) or 1 (Offline), or the OT notes.
    static RecyclerView list(Activity activity, int page) {
        RecyclerView list = page(activity, page).getView().findViewById(R.id.shimmer_recycler_view);
        // A 4000-pixel-tall layout makes the RecyclerView bind every card the tests seed, so
        // getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    static Fragment page(Activity activity, int page) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // OTActivity holds a single fragment, so the page argument is ignored there.
        if (activity instanceof OTActivity) return fm.getFragments().get(0);
        Fragment tab = fm.findFragmentById(R.id.activity_main_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if ((f instanceof NotesFragment) == (page == 1)) return f;
        throw new AssertionError("no page " + page);
    }

    static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(";");
        return titles.toString();
    }

    @Test
    public void editorSendsAnOnlineNoteWithItsFilesToTheUploadService() {
        NoteEditor editor = editor("unit1", true, null);
        assertEquals("Online", editor.getTitle().toString());
        pick(editor, R.id.addImage, pickable("xray.jpg", jpeg()));
        pick(editor, R.id.addDoc, pickable("report.pdf", "%PDF-1".getBytes()));
        pick(editor, R.id.addDoc, pickable("consent.pdf", "%PDF-2".getBytes()));
        // One image and two documents give three attachment rows.
        assertEquals(3, editor.attachmentAdapter.getItemCount());

        // Delete the second document from its row
        RecyclerView rows = editor.findViewById(R.id.attachmentView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 2000);
        // Child 2 is the third row, consent.pdf, so only report.pdf is left among the documents.
        rows.getChildAt(2).findViewById(R.id.delBtn).performClick();
        assertEquals(2, editor.attachmentAdapter.getItemCount());

        // An empty title is refused
        editor.findViewById(R.id.fab).performClick();
        assertEquals("Enter a title", ShadowToast.getTextOfLatestToast());
        // A refused save starts no service.
        assertNull(shadowOf(editor).getNextStartedService());

        ((EditText) editor.findViewById(R.id.noteTitle)).setText("Ward round");
        ((EditText) editor.findViewById(R.id.noteContent)).setText("**Bed 4** stable");
        editor.findViewById(R.id.fab).performClick();
        Intent upload = shadowOf(editor).getNextStartedService();
        // The note goes to the upload service as JSON in "data". Its docId equals the "uuid"
        // extra, and its image values are local file URIs that exist on disk.
        assertEquals("action_upload_note", upload.getAction());
        assertEquals("unit1", upload.getStringExtra("unit"));
        Note sent = new Gson().fromJson(upload.getStringExtra("data"), Note.class);
        assertEquals(upload.getStringExtra("uuid"), sent.docId);
        assertEquals("Ward round", sent.title);
        assertEquals("[report.pdf]", sent.docs.keySet().toString());
        assertEquals(1, sent.images.size());
        for (String uri : sent.images.values()) assertTrue(new File(Uri.parse(uri).getPath()).exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void offlineNotesAreKeptOnThePhoneAndListedInTheOfflineTab() throws Exception {
        NoteEditor editor = editor("unit2", false, null);
        ((EditText) editor.findViewById(R.id.noteTitle)).setText("Night handover");
        pick(editor, R.id.addDoc, pickable("chart.pdf", "%PDF".getBytes()));
        byte[] wound = jpeg();
        pick(editor, R.id.addImage, pickable("wound.jpg", wound));
        editor.findViewById(R.id.fab).performClick();
        // An offline note starts no upload service.
        assertNull(shadowOf(editor).getNextStartedService());

        try (Cursor rows = new DatabaseHelper(editor).getReadableDatabase().query("NOTES_unit2", null, null, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        MainActivity main = notesTab("unit2", 1);
        RecyclerView list = list(main, 1);
        assertEquals("Night handover;", titles(list));
        // Its files are on the phone already: no take-offline
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.takeOffline).getVisibility());

        // The document opens from the phone
        ListView docs = list.getChildAt(0).findViewById(R.id.docsList);
        shadowOf(docs).performItemClick(0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The document opens through a content URI, not a file URI.
        assertEquals("content", view.getData().getScheme());

        // The picture, read through the app's FileProvider, shows in the viewer
        shadowOf((ListView) list.getChildAt(0).findViewById(R.id.imagesList)).performItemClick(0);
        ViewGroup viewer = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The dialog's content view holds a container whose first child is the ViewPager of
        // pictures.
        ViewPager pages = (ViewPager) ((ViewGroup) viewer.getChildAt(0)).getChildAt(0);
        // The image is loaded off the main thread, so this waits until page 0 shows a
        // BitmapDrawable.
        await(() -> ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable ? pages : null);
        // and shares from there: the chooser's ACTION_SEND carries the picture's bytes
        ShadowDialog.getLatestDialog().findViewById(R.id.shareImage).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        try (InputStream in = main.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The shared stream yields exactly the bytes that were picked, so the picture is kept
            // unchanged.
            assertArrayEquals(wound, in.readAllBytes());
        }
        ShadowDialog.getLatestDialog().dismiss();

        // Editing it keeps one row
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        // The card's click opens the editor with online=false, since the note came from the
        // Offline page.
        assertFalse(edit.getBooleanExtra("online", true));
        NoteEditor again = Robolectric.buildActivity(NoteEditor.class, edit).setup().get();
        ((EditText) again.findViewById(R.id.noteTitle)).setText("Night handover 2");
        again.findViewById(R.id.fab).performClick();
        try (Cursor rows = new DatabaseHelper(again).getReadableDatabase().query("NOTES_unit2", null, null, null, null, null, null)) {
            // Saving the edited note updates its row in place of adding a second one.
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void onlineTabListsNewestFirstSearchesAndOpensTheEditor() {
        com.google.firebase.firestore.FirebaseFirestore db = com.google.firebase.firestore.FirebaseFirestore.getInstance();
        Note older = note("a", "Older", "hip", 1_000_000_000_000L);
        older.docs.put("plan.pdf", "https://127.0.0.1/o/plan.pdf");
        db.collection(uid + "-note-unit3").document("a").set(older);
        db.collection(uid + "-note-unit3").document("b").set(note("b", "Newer", "knee", 1_100_000_000_000L));
        db.collection(uid + "-note-unit3").document("c").set(note("c", "Same time", "knee", 1_100_000_000_000L));
        MainActivity main = notesTab("unit3", 0);
        assertEquals("Online", main.getSupportActionBar().getTitle());
        RecyclerView list = list(main, 0);
        // Older has the earlier time and comes last. Newer and Same time have the same time, so
        // either order of the two is accepted.
        assertTrue(titles(list).matches("(Newer;Same time;|Same time;Newer;)Older;"));
        // a note without documents shows no room for them
        assertEquals(0, list.getChildAt(0).findViewById(R.id.docsList).getLayoutParams().height);
        // A card bound to Older, which has a document to fetch, then to a note without, offers no download
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(card, 0);
        // Binding Older to this card and then rebinding it to a note without documents must not
        // leave Older's download click handler attached.
        assertFalse(card.itemView.findViewById(R.id.takeOffline).hasOnClickListeners());

        SearchView search = page(main, 0).getView().findViewById(R.id.searchView);
        // "HIP" matches Older through its content "hip", not its title, and ignores case.
        search.setQuery("HIP", false);
        idle();
        assertEquals("Older;", titles(list(main, 0)));

        list(main, 0).getChildAt(0).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(NoteEditor.class.getName(), edit.getComponent().getClassName());
        // The editor gets the tapped note as JSON, here docId "a", with online=true.
        assertEquals("a", new Gson().fromJson(edit.getStringExtra("key"), Note.class).docId);
        assertTrue(edit.getBooleanExtra("online", false));
    }

    @Test
    public void notesStillUploadingAreMarkedAndCannotBeOpened() {
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection(uid + "-note-unit4").document("u").set(note("u", "Pending", "", 0L));
        // the list asks the upload service within the app
        Intent[] asked = new Intent[1];
        // Listens on the local broadcast "getData", which the list sends to ask which notes are
        // still uploading.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                asked[0] = intent;
            }
        }, new android.content.IntentFilter("getData"));
        MainActivity main = notesTab("unit4", 0);
        Intent ask = asked[0];
        Bundle reply = new Bundle();
        reply.putStringArrayList("docIds", new java.util.ArrayList<>(java.util.List.of("u")));
        ((ResultReceiver) ask.getParcelableExtra("EXTRA_RECEIVER")).send(1, reply);
        idle();
        View card = list(main, 0).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.progress_circular).getVisibility());
        card.performClick();
        // A note still uploading shows a spinner and opens nothing when tapped.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noteImagesShareAndSaveDocumentsOpenAndTheNoteDownloads() throws Exception {
        Note note = note("n1", "Fracture clinic", "cast", 0L);
        // Both files are stored in Storage first, so the card holds fetchable download URLs.
        note.images.put("xray.jpg", upload("noteImages/" + uid + "/x1", jpeg()));
        note.docs.put("report.pdf", upload("noteDocs/" + uid + "/d1", "%PDF".getBytes()));
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection(uid + "-note-unit1").document("n1").set(note);
        MainActivity main = notesTab("unit1", 0);
        View card = list(main, 0).getChildAt(0);

        // The image opens in the viewer, whose overlay shares it and saves it as a file
        shadowOf((ListView) card.findViewById(R.id.imagesList)).performItemClick(0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        viewer.findViewById(R.id.shareImage).performClick();
        // The share chooser only starts after the picture has been downloaded into the first
        // external media dir; it is shared as a content URI.
        Intent share = await(() -> shadowOf(main).getNextStartedActivity());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(new File(main.getExternalMediaDirs()[0], "xray.jpg").exists());

        viewer.findViewById(R.id.downloadImage).performClick();
        Intent saveAs = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, saveAs.getAction());
        // Before the picker answers, the image's URL is already in the default preferences under
        // "downloadLink".
        assertEquals(note.images.get("xray.jpg"), PreferenceManager.getDefaultSharedPreferences(main).getString("downloadLink", ""));
        File saved = new File(main.getCacheDir(), "saved.jpg");
        Uri picked = Uri.parse("content://documents/saved.jpg");
        // The chosen document URI is backed by a cache file, so the write after RESULT_OK can be
        // seen by polling the file's length.
        shadowOf(main.getContentResolver()).registerOutputStream(picked, new FileOutputStream(saved));
        shadowOf(main).receiveResult(saveAs, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> saved.length() > 0 ? saved : null);
        viewer.dismiss();

        // The document is fetched, then opened
        shadowOf(main).clearNextStartedActivities();
        shadowOf((ListView) card.findViewById(R.id.docsList)).performItemClick(0);
        Intent open = await(() -> shadowOf(main).getNextStartedActivity());
        // The document opens through a chooser wrapping ACTION_VIEW, after it has been downloaded
        // to the media dir.
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(new File(main.getExternalMediaDirs()[0], "report.pdf").exists());

        // The cloud button asks the upload service to download the note
        assertEquals(View.VISIBLE, card.findViewById(R.id.takeOffline).getVisibility());
        card.findViewById(R.id.takeOffline).performClick();
        // The take-offline button hands the whole note, as JSON, to the service with
        // action_download_note.
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals("action_download_note", download.getAction());
        assertEquals("n1", new Gson().fromJson(download.getStringExtra("data"), Note.class).docId);
    }

    @Test
    public void otNotesFromHomeListTheOtCollectionAndOpenAsOtEntries() throws Exception {
        Note otNote = note("o", "THR left", "", 0L);
        otNote.images.put("hip.jpg", upload("noteImages/" + uid + "/h1", jpeg()));
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection(uid + "-note-ot").document("o").set(otNote);
        // Built with no extras; the list reads "<uid>-note-ot" and nothing else.
        OTActivity ot = Robolectric.buildActivity(OTActivity.class).setup().get();
        idle();
        RecyclerView list = list(ot, 0);
        assertEquals("THR left;", titles(list));

        // Save-as from the OT screen writes the picture to the file the user picks
        shadowOf((ListView) list.getChildAt(0).findViewById(R.id.imagesList)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadImage).performClick();
        Intent saveAs = shadowOf(ot).getNextStartedActivityForResult().intent;
        File saved = new File(ot.getCacheDir(), "hip.jpg");
        Uri picked = Uri.parse("content://documents/hip.jpg");
        shadowOf(ot.getContentResolver()).registerOutputStream(picked, new FileOutputStream(saved));
        shadowOf(ot).receiveResult(saveAs, Activity.RESULT_OK, new Intent().setData(picked));
        // Same save-as path as on the notes tab: the picture ends up in the file behind the chosen
        // URI.
        await(() -> saved.length() > 0 ? saved : null);
        ShadowDialog.getLatestDialog().dismiss();

        list.getChildAt(0).performClick();
        Intent edit = shadowOf(ot).getNextStartedActivity();
        // OT cards open the editor with the title "OT Entry" and the unit "ot", and the editor
        // takes that title.
        assertEquals("OT Entry", edit.getStringExtra("title"));
        assertEquals("ot", edit.getStringExtra("unit"));
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, edit).setup().get();
        assertEquals("OT Entry", editor.getTitle().toString());
        assertEquals("THR left", ((EditText) editor.findViewById(R.id.noteTitle)).getText().toString());

        ot.findViewById(R.id.fab).performClick();
        Intent create = shadowOf(ot).getNextStartedActivity();
        assertEquals("ot", create.getStringExtra("unit"));
        // The OT add button passes unit "ot" and no "key", so the editor opens a new note.
        assertNull(create.getStringExtra("key"));
    }
}
