/*
 * Tests the profile screen end to end in Robolectric, reached through the main screen's menu with
 * the unit1 extra. Before each test, signIn creates a fresh user. Tests seed preferences or
 * Firestore collections named after that user's uid where needed, open the screen with
 * openProfile, and then check the view tree, the intents the screen starts or the exported page.
 * The PdfPages shadow turns PdfDocument output into a PNG of the last page, so the export test can
 * decode the file and compare pixels; await polls for work Glide does off the main thread.
 */
package com.elvarex.ortho;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.elvarex.ortho.activities.MainActivity;
import com.elvarex.ortho.activities.StatActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The profile screen reached from the main screen's menu: name, picture, counts per unit, picture change, PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StatTest.PdfPages.class)
public class StatTest {
    /**
     * The signed-in user's id; every Firestore collection the screen reads is prefixed with it, as
     * in uid + "-unit1".
     */
    String uid;

    /**
     * Robolectric has no PDF backend (PdfDocument's natives are empty), so here a page is a real Skia canvas over
     * a bitmap, and writeTo writes that page as PNG: what the app draws on the page can be checked.
     */
    @Implements(PdfDocument.class)
    public static class PdfPages {
        static Bitmap page;

        /**
         * The returned handle is only passed back to the hooks below, which ignore it.
         */
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        /**
         * Makes a bitmap of the page size and wraps it in a native raster canvas through
         * Canvas.nInitRaster; the page's Canvas draws through the returned handle, so the app's
         * drawing lands in this bitmap. The margin arguments are ignored, and the static field
         * keeps only the most recently started page, so a multi-page document would write just its
         * last page.
         */
        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ReflectionHelpers.ClassParameter.from(long.class, page.getNativeInstance()));
        }

        @Implementation
        protected void nativeFinishPage(long document) {}

        /**
         * Writes PNG bytes into the app's .pdf file, which is why the export test can read that
         * file with BitmapFactory.
         */
        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        @Implementation
        protected void nativeClose(long document) {}
    }

    @Before
    public void signIn() {
        // Gives the emulated device external storage, so getExternalMediaDirs returns a writable
        // dir for the export.
        ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider caches its parsed path roots per authority in this static map; clearing it
        // makes each test resolve roots against its own fresh directories rather than those of an
        // earlier test.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // A random address gives each test a new account, and so a new uid with empty collections;
        // the next line reads the current user at once.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dr" + UUID.randomUUID().toString().substring(0, 8) + "@ward.org", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @After
    public void tearDown() {
        // Releases the Glide singleton so its loaders and caches do not carry over into the next
        // test.
        Glide.tearDown();
    }

    /** Main screen, menu "profile", then the screen it starts. */
    StatActivity openProfile() {
        // The profile click must start StatActivity, which is then built from that same intent so
        // its extras arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("unit", "unit1")).setup().get();
        shadowOf(main).clickMenuItem(R.id.profile);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StatActivity.class.getName(), started.getComponent().getClassName());
        StatActivity stat = Robolectric.buildActivity(StatActivity.class, started).setup().get();
        // Runs the work posted to the main looper during setup before the test inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return stat;
    }

    /** Glide decodes off the main thread: let it run until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s; each round idles the main looper so the Glide
        // callbacks that set the drawable can run. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static File picture(String name) throws Exception {
        // A 40 x 40 solid blue PNG in the app's cache dir; the solid colour lets the PDF test
        // sample any pixel of the drawn picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    void savePicture() throws Exception {
        // Stores the picture's file URI under profilePic; commit writes synchronously, so the
        // value is there before the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("profilePic", Uri.fromFile(picture("dp.png")).toString()).commit();
    }

    @Test
    public void showsTheNameAndTheSavedPicture() throws Exception {
        savePicture();
        StatActivity stat = openProfile();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), ((TextView) stat.findViewById(R.id.nameTitle)).getText().toString());
        ImageView pic = stat.findViewById(R.id.profilePic);
        await(() -> pic.getDrawable() != null);
    }

    @Test
    public void countsLiveAndArchivedRecordsPerUnit() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Seeds two live records and one archived record for unit1, and one for unit2. The
        // expected rows add each unit's archive to its live collection, so unit1 shows 2 + 1 = 3.
        db.collection(uid + "-unit1").add(java.util.Collections.singletonMap("name", "A"));
        db.collection(uid + "-unit1").add(java.util.Collections.singletonMap("name", "B"));
        db.collection(uid + "-unit1-archive").add(java.util.Collections.singletonMap("name", "C"));
        db.collection(uid + "-unit2").add(java.util.Collections.singletonMap("name", "D"));

        LinearLayout data = openProfile().findViewById(R.id.dataLayout);
        // One row per unit in the order unit1 to unit4, including units with no records at all.
        assertEquals(4, data.getChildCount());
        assertEquals("unit1 - 3 records.", ((TextView) data.getChildAt(0)).getText().toString());
        assertEquals("unit2 - 1 records.", ((TextView) data.getChildAt(1)).getText().toString());
        assertEquals("unit3 - 0 records.", ((TextView) data.getChildAt(2)).getText().toString());
        assertEquals("unit4 - 0 records.", ((TextView) data.getChildAt(3)).getText().toString());
    }

    @Test
    public void changePicturePicksEditsThenSavesAndShowsIt() throws Exception {
        StatActivity stat = openProfile();
        stat.findViewById(R.id.editDp).performClick();
        // The edit button starts a chooser for a result rather than a plain activity.
        ShadowActivity.IntentForResult chooser = shadowOf(stat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // Answers the chooser as if a picture file was picked; the screen must then start the
        // image editor for a result.
        shadowOf(stat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.png"))));
        Intent editor = shadowOf(stat).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        // Before the editor has returned anything, the preference must already point at the
        // editor's output_path and that file must already hold bytes. The default "null" makes an
        // absent value fail the comparison.
        String saved = PreferenceManager.getDefaultSharedPreferences(stat).getString("profilePic", "null");
        assertEquals(Uri.fromFile(new File(editor.getStringExtra("output_path"))).toString(), saved);
        assertTrue(new File(editor.getStringExtra("output_path")).length() > 0);
        ImageView pic = stat.findViewById(R.id.profilePic);
        await(() -> pic.getDrawable() != null);
    }

    @Test
    public void exportWithoutAPictureStillWritesThePdf() throws Exception {
        StatActivity stat = openProfile();
        // Names present before the export are remembered, so only a file created by this click is
        // counted.
        List<String> before = Arrays.asList(stat.getExternalMediaDirs()[0].list());
        stat.findViewById(R.id.sharePdf).performClick();
        // The dialog's message is taken as the sign the export finished; exactly one new About_Me
        // file must then exist.
        await(() -> "Open or share file?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(1, stat.getExternalMediaDirs()[0].list((dir, name) -> name.startsWith("About_Me") && !before.contains(name)).length);
    }

    @Test
    public void exportWritesThePdfThenOffersOpenAndShare() throws Exception {
        savePicture();
        // Gives unit3 one record so the unit lines differ on the page: unit3 shows 1 and the
        // others 0.
        FirebaseFirestore.getInstance().collection(uid + "-unit3").add(java.util.Collections.singletonMap("name", "E"));
        StatActivity stat = openProfile();
        stat.findViewById(R.id.sharePdf).performClick();
        await(() -> "Open or share file?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        File[] pdfs = stat.getExternalMediaDirs()[0].listFiles((dir, name) -> name.startsWith("About_Me") && name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        // The page as drawn (a copy in target/screens): the picture centred at y=100, then one line per unit from y=375, 25 apart.
        new File("target/screens").mkdirs();
        // The .pdf file holds the PNG written by PdfPages, so this copy is a viewable image of the
        // page.
        Files.copy(pdfs[0].toPath(), new File("target/screens/stat-pdf-page.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bitmap page;
        try (FileInputStream in = new FileInputStream(pdfs[0])) {
            page = BitmapFactory.decodeStream(in);
        }
        // 595 is the width of an A4 page in points; (297, 200) lies on the horizontal centre,
        // inside the blue profile picture.
        assertEquals(595, page.getWidth());
        assertEquals(Color.BLUE, page.getPixel(297, 200));
        // Draws the four expected lines onto a blank page of the same size with the same red and
        // default text settings, at x = 40 and baselines 375, 400, 425 and 450.
        Bitmap expected = Bitmap.createBitmap(595, 842, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setARGB(255, 255, 50, 50);
        String[] lines = {"unit1:0 records", "unit2:0 records", "unit3:1 records", "unit4:0 records"};
        for (int i = 0; i < lines.length; i++) {
            new Canvas(expected).drawText(lines[i], 40, 375 + 25 * i, red);
        }
        // Compares a full-width band of 110 rows from y = 352 to 461, which runs from 23 rows
        // above the first baseline to 11 below the last. Any change to the wording, colour, size
        // or position of that text fails this pixel-for-pixel check.
        int[] want = new int[595 * 110];
        int[] got = new int[595 * 110];
        expected.getPixels(want, 0, 595, 0, 352, 595, 110);
        page.getPixels(got, 0, 595, 0, 352, 595, 110);
        assertArrayEquals(want, got);

        // Open must give a VIEW intent whose URI comes from the app's file provider and names the
        // exported file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(stat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.elvarex.ortho.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith(pdfs[0].getName()));

        // Share, on the same dialog, must give a chooser wrapping a SEND intent whose stream is
        // the same provider URI that Open used.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(stat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(open.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The provider must resolve that URI to a readable stream, which needs the path roots set
        // up for this test's storage.
        assertNotNull(stat.getContentResolver().openInputStream(open.getData()));
    }
}
