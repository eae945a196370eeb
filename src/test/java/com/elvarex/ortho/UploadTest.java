/*
 * Runs UploadService inside Robolectric by handing it the same intents its callers send. It then
 * checks the results in Firestore, in the files fetched back over HTTPS, in the posted
 * notifications and in the broadcasts listing the documents in progress. signIn creates a fresh
 * user and media dir and records every docIds broadcast into changing; start keeps one service
 * instance across intents; waitFor idles the main looper until a condition holds. The helpers
 * image, doc and record build the inputs, and stored and data read back what was saved.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvarex.ortho.service.UploadService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import model.AdmissionItem;
import model.Note;
import types.MapTypeProvider;

/** UploadService driven by the intents its callers send: records and notes up to the stand-in cloud and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
    Application app;
    File media;
    String uid;
    UploadService service;
    /**
     * One entry per broadcast matching UploadService's filter, in arrival order, each a copy of
     * its docIds list. The tests read the first entry as the work starting and the last as the
     * state once it ends.
     */
    final List<List<String>> changing = new ArrayList<>();

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // A random address gives each test a fresh uid, so the uid-prefixed collections start
        // empty.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@ward.org", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // the phone's shared storage, where the app's media dir lives
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "storage").getAbsolutePath());
        media = app.getExternalMediaDirs()[0];
        media.mkdirs();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The list is copied so that later changes by the sender cannot alter the recorded
                // entry.
                changing.add(new ArrayList<>((List<String>) intent.getSerializableExtra("docIds")));
            }
        }, UploadService.buildFilter());
    }

    /** As startService does: the service is made once, and each intent reaches onStartCommand; the rest runs later. */
    void start(Intent intent) {
        intent.setClass(app, UploadService.class);
        // Building only on the first intent keeps one instance, so state held in the service
        // carries over from one intent to the next; startId is always 1.
        if (service == null) service = Robolectric.buildService(UploadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 30 s of wall time; each pass idles the main looper so results posted
        // there by background work are delivered before the condition is checked again.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    Notification notification(String text) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns the CharSequence, which may be a styled type that never equals
            // a String, into plain text before comparing.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    Uri image(String name) throws Exception {
        // The picture is 640 x 480, so the upload has to scale it down to fit 612 x 816; solid
        // blue survives JPEG at quality 90 closely enough for the colour check.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(media, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    Uri doc(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding the generator with the size makes the bytes reproducible: two docs of 3000 bytes
        // have the same content.
        new java.util.Random(size).nextBytes(bytes);
        File file = new File(media, name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    static byte[] fetch(String url) throws Exception {
        // Only https URLs are accepted; the URL becomes the assertion message on failure.
        assertTrue(url, url.startsWith("https://"));
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> record(String name) {
        LinkedHashMap<String, AdmissionItem> biography = new LinkedHashMap<>();
        biography.put("name", new AdmissionItem(name));
        biography.put("datetime", new AdmissionItem("Mon Mar 04 10:00:00 2024"));
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data = new LinkedHashMap<>();
        data.put("Biography", biography);
        return data;
    }

    /**
     * A null docId means a new record; daysCount travels as the string "3" and comes back from
     * Firestore as the number 3L.
     */
    void upload(Object data, boolean archive, String docId) {
        start(new Intent("action_upload").putExtra("data", new Gson().toJson(data)).putExtra("archive", archive)
                .putExtra("unit", "unit1").putExtra("docId", docId).putExtra("daysCount", "3"));
    }

    List<QueryDocumentSnapshot> stored(String collection) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        // getResult is read without waiting, so the query task must already be complete here.
        FirebaseFirestore.getInstance().collection(collection).get().getResult().forEach(documents::add);
        return documents;
    }

    static LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data(QueryDocumentSnapshot document) {
        // Firestore hands back plain maps; a JSON round trip through Gson turns them into
        // AdmissionItem objects of the type MapTypeProvider gives.
        return new Gson().fromJson(new Gson().toJson(document.getData().get("data")), new MapTypeProvider().getType());
    }

    @Test
    public void newRecordGoesOnlineWithItsFiles() throws Exception {
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data = record("Ann Lee");
        AdmissionItem name = data.get("Biography").get("name");
        // Two photos and a 3000-byte document are attached to the name item, all as local file
        // URIs.
        name.images.put("front.jpg", image("front.jpg").toString());
        name.images.put("side.jpg", image("side.jpg").toString());
        name.docs.put("report.pdf", doc("report.pdf", 3000).toString());
        upload(data, false, null);
        // The upload counts as finished when the Done notification carrying the record's name is
        // posted.
        waitFor(() -> notification("Done:Uploading:Ann Lee") != null);

        List<QueryDocumentSnapshot> documents = stored(uid + "-unit1");
        assertEquals(1, documents.size());
        assertEquals(3L, documents.get(0).getData().get("daysCount"));
        AdmissionItem uploaded = data(documents.get(0)).get("Biography").get("name");
        // The stored photo is the picked 640 x 480 blue picture brought within 612 x 816, not its 200-px thumbnail
        for (String photo : new String[]{"front.jpg", "side.jpg"}) {
            // Scaling 640 x 480 by min(612 / 640, 816 / 480) = 0.95625 gives 612 x 459; after
            // JPEG, the centre pixel (306, 229) must still be close to pure blue.
            Bitmap stored = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(fetch(uploaded.images.get(photo))));
            assertEquals(612, stored.getWidth());
            assertEquals(459, stored.getHeight());
            int middle = stored.getPixel(306, 229);
            assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50);
        }
        // Documents are stored unchanged: the fetched bytes must equal the local file.
        assertArrayEquals(Files.readAllBytes(new File(media, "report.pdf").toPath()), fetch(uploaded.docs.get("report.pdf")));

        assertEquals("default", notification("Done:Uploading:Ann Lee").getChannelId());
        // There must be exactly two broadcasts, the last with an empty list once the record is no
        // longer in progress.
        assertEquals(2, changing.size());
        assertEquals(new ArrayList<>(), changing.get(1));
    }

    @Test
    public void editKeepsUploadedFilesAndListsAskWhileItUploads() throws Exception {
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data = record("Bo Lund");
        data.get("Biography").get("name").images.put("xray.jpg", image("xray.jpg").toString());
        upload(data, false, "rec-1");
        waitFor(() -> notification("Done:Uploading:Bo Lund") != null);
        // Re-reads the stored record, so xray.jpg is now a remote URL rather than a local file
        // URI.
        data = data(stored(uid + "-unit1").get(0));
        String xray = data.get("Biography").get("name").images.get("xray.jpg");

        data.get("Biography").get("name").value = "Bo Lund-Berg";
        data.get("Biography").get("datetime").docs.put("note.txt", doc("note.txt", 2000).toString());
        // The same docId as before, so the edit must replace rec-1 rather than add a second
        // document.
        upload(data, false, "rec-1");
        List<ArrayList<String>> replies = new ArrayList<>();
        // With a null handler, the result is delivered on the thread that sends it; the service
        // must reply with result code 1 and the docIds list.
        ResultReceiver list = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                assertEquals(1, resultCode);
                replies.add(new ArrayList<>(resultData.getStringArrayList("docIds")));
            }
        };
        // Asked while the edit is uploading, the reply must list rec-1; asked again after Done, it
        // must be empty.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("getData").putExtra("EXTRA_RECEIVER", list));
        waitFor(() -> notification("Done:Uploading:Bo Lund-Berg") != null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("getData").putExtra("EXTRA_RECEIVER", list));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so idling it
        // produces the second reply before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(List.of("rec-1"), List.of()), replies);

        List<QueryDocumentSnapshot> documents = stored(uid + "-unit1");
        assertEquals(1, documents.size());
        assertEquals("rec-1", documents.get(0).getId());
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> edited = data(documents.get(0));
        assertEquals("Bo Lund-Berg", edited.get("Biography").get("name").value);
        // The photo uploaded the first time keeps its URL, and the document added in the edit must
        // be fetched with its 2000 bytes.
        assertEquals(xray, edited.get("Biography").get("name").images.get("xray.jpg"));
        assertEquals(2000, fetch(edited.get("Biography").get("datetime").docs.get("note.txt")).length);
    }

    @Test
    public void dischargedRecordGoesToTheArchive() throws Exception {
        upload(record("Cy Moe"), true, null);
        waitFor(() -> notification("Done:Uploading:Cy Moe") != null);
        // With archive set to true, the record must go only to the -archive collection, marked
        // archived.
        assertEquals(0, stored(uid + "-unit1").size());
        assertEquals(true, stored(uid + "-unit1-archive").get(0).getData().get("archived"));
    }

    @Test
    public void takeOfflineDownloadsTheFilesIntoTheMediaDir() throws Exception {
        LinkedHashMap<String, AdmissionItem> ids = new LinkedHashMap<>();
        ids.put("docId", new AdmissionItem("rec-2"));
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data = record("Di Ek");
        // The data carries its own docId section as well as the docId extra.
        data.put("docId", ids);
        data.get("Biography").get("name").images.put("hand.jpg", image("hand.jpg").toString());
        data.get("Biography").get("name").docs.put("op.pdf", doc("op.pdf", 5000).toString());
        upload(data, false, "rec-2");
        waitFor(() -> notification("Done:Uploading:Di Ek") != null);
        data = data(stored(uid + "-unit1").get(0));
        // Deleting the local copies and clearing the broadcast log make the download below the
        // only source of both the files and the recorded broadcasts.
        new File(media, "hand.jpg").delete();
        new File(media, "op.pdf").delete();
        changing.clear();

        start(new Intent("action_download").putExtra("data", new Gson().toJson(data)).putExtra("docId", "rec-2"));
        // Delivers the broadcast sent as the download starts, which must list rec-2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("rec-2"), changing.get(0));
        waitFor(() -> notification("Done downloading") != null);
        assertEquals("default", notification("Done downloading").getChannelId());
        assertEquals(List.of(), changing.get(changing.size() - 1));
        // Each downloaded file's remote URL must be mapped in default preferences to its local
        // file URI, and the local bytes must match a fresh fetch of that URL.
        Map<String, ?> cache = PreferenceManager.getDefaultSharedPreferences(app).getAll();
        for (String file : new String[]{"hand.jpg", "op.pdf"}) {
            String url = file.endsWith(".pdf") ? data.get("Biography").get("name").docs.get(file) : data.get("Biography").get("name").images.get(file);
            assertArrayEquals(fetch(url), Files.readAllBytes(new File(media, file).toPath()));
            assertEquals(Uri.fromFile(new File(media, file)).toString(), cache.get(url));
        }
    }

    @Test
    public void noteGoesOnlineAndComesBack() throws Exception {
        Note note = new Note();
        note.docId = "note-1";
        note.title = "Ward round";
        note.content = "All well";
        note.images.put("wound.jpg", image("wound.jpg").toString());
        note.docs.put("plan.pdf", doc("plan.pdf", 4000).toString());
        // Notes use their own actions and the uuid extra; they are stored under uid +
        // "-note-unit1" with that uuid as the document id.
        start(new Intent("action_upload_note").putExtra("data", new Gson().toJson(note)).putExtra("unit", "unit1").putExtra("uuid", "note-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("note-1"), changing.get(0));
        // Waits for the notification whose text is "Uploading:" followed by the note title, then
        // expects the last broadcast to be empty.
        waitFor(() -> notification("Uploading:Ward round") != null);
        assertEquals(List.of(), changing.get(changing.size() - 1));

        List<QueryDocumentSnapshot> notes = stored(uid + "-note-unit1");
        assertEquals("note-1", notes.get(0).getId());
        // The stored map is turned back into a Note with Gson, and its file links are fetched and
        // compared with the local bytes.
        Note stored = new Gson().fromJson(new Gson().toJson(notes.get(0).getData()), Note.class);
        assertEquals("All well", stored.content);
        byte[] wound = Files.readAllBytes(new File(media, "wound.jpg").toPath());
        byte[] plan = Files.readAllBytes(new File(media, "plan.pdf").toPath());
        assertArrayEquals(wound, fetch(stored.images.get("wound.jpg")));
        assertArrayEquals(plan, fetch(stored.docs.get("plan.pdf")));

        new File(media, "wound.jpg").delete();
        new File(media, "plan.pdf").delete();
        // Downloads from the stored note, whose links are remote, after the local files were
        // deleted. The files must reappear with identical bytes, and note-1 must no longer be
        // listed as in progress.
        start(new Intent("action_download_note").putExtra("data", new Gson().toJson(stored)));
        waitFor(() -> notification("Done downloading") != null);
        assertArrayEquals(wound, Files.readAllBytes(new File(media, "wound.jpg").toPath()));
        assertArrayEquals(plan, Files.readAllBytes(new File(media, "plan.pdf").toPath()));
        assertFalse(changing.get(changing.size() - 1).contains("note-1"));
    }
}
