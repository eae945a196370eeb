/*
 * Shows the signed-in user's picture, name and per-category record counts from Firestore, lets the
 * user replace the picture, and exports a one-page PDF summary. onCreate turns the LabelRegistry
 * values into categories and queries a live and an "-archive" collection for each. It sums their
 * sizes into recordCounts while pendingCount counts down, and an observer draws the rows once the
 * count hits zero. A picked image is copied into the app's media folder, opened in the editor and
 * remembered in shared preferences. exportPdf draws the name, picture and counts when Glide
 * delivers the bitmap, then writes the file and offers to open or share it.
 */
package com.elvarex.ortho.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.firebase.firestore.QuerySnapshot;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;

import base.BaseActivity;
import model.LabelRegistry;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class StatActivity extends BaseActivity {

  public EasyImage easyImageManager;
  public ImageView profilePicView;
  public ActivityResultLauncher<Intent> editImageLauncher;
  /**
   * Keyed by label value, not registry key; each entry starts at 0 and receives the sizes of both
   * collections for that category.
   */
  public HashMap<String, Integer> recordCounts;

  /**
   * Number of category queries still outstanding; only successful queries decrement it.
   */
  public MutableLiveData<Integer> pendingCount;
  /**
   * Label values in the registry's key-set order; each serves both as part of a collection name
   * and as a display name.
   */
  public ArrayList categoryKeys;
  /**
   * Picture used by the PDF: the cached URI, the account photo URL, or the copied picked file.
   */
  public Uri imageUri;

  /**
   * The document, page, canvas, paint and yOffset are created in exportPdf and used later by its
   * Glide callback.
   */
  public PdfDocument pdfDocument;
  public Paint paint;
  public PdfDocument.Page pdfPage;
  /**
   * Baseline of the next drawing on the PDF page, in page points.
   */
  public int yOffset;
  public Canvas pdfCanvas;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_stat);
    initLayout();

    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    String uid = mAuth.getCurrentUser().getUid();
    FirebaseFirestore db = FirebaseFirestore.getInstance();

    // EasyImage properties
    EasyImage.Builder easyImageBuilder = new EasyImage.Builder(this);
    // The chooser offers camera or documents and returns one file, and chosen images are also
    // copied to a public gallery folder.
    easyImageBuilder.setChooserType(ChooserType.CAMERA_AND_DOCUMENTS);
    easyImageBuilder.setCopyImagesToPublicGalleryFolder(true);
    easyImageBuilder.setFolderName("Ortho"); // Folder name
    easyImageBuilder.allowMultiple(false);
    easyImageManager = easyImageBuilder.build();

    profilePicView = findViewById(R.id.profilePic);
    FloatingActionButton editDp = findViewById(R.id.editDp);
    FloatingActionButton sharePdf = findViewById(R.id.sharePdf);

    // The editor's result is ignored; the picked file is loaded directly in onMediaFilesPicked.
    editImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {});
    editDp.setOnClickListener(view -> easyImageManager.openChooser(StatActivity.this));
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // The string "null" marks that no picture URI has been cached yet.
    String savedDpUri = prefs.getString("profilePic", "null");

    // Get the image uri from the shared preferences cache, if it doesn't exist use firebase as a
    // backup
    if (!savedDpUri.equals("null")) {
      RequestManager requestManager = Glide.with(this);
      RequestBuilder<Drawable> request =
          requestManager.load(Uri.parse(savedDpUri));
      request.into(profilePicView);
      imageUri = Uri.parse(savedDpUri);
    } else {
      // Without a cached URI, the picture comes from the account's photo URL.
      RequestManager requestManager = Glide.with(this);
      RequestBuilder<Drawable> request =
          requestManager.load(mAuth.getCurrentUser().getPhotoUrl());
      request.into(profilePicView);
      imageUri = mAuth.getCurrentUser().getPhotoUrl();
    }
    sharePdf.setOnClickListener(
        view -> {
          try {
            exportPdf(imageUri);
          } catch (IOException e) {
            throw new RuntimeException(e);
          } catch (ExecutionException e) {
            throw new RuntimeException(e);
          } catch (InterruptedException e) {
            throw new RuntimeException(e);
          }
        });

    LinearLayout dataLayout = findViewById(R.id.dataLayout);
    categoryKeys = new ArrayList();
    Set<String> keys = LabelRegistry.instance.labels.keySet();
    recordCounts = new HashMap();
    // Duplicate label values would share one recordCounts entry but appear twice in categoryKeys.
    for (String key : keys) {
      categoryKeys.add(LabelRegistry.instance.labels.get(key));
      recordCounts.put(LabelRegistry.instance.labels.get(key), 0);
    }
    pendingCount = new MutableLiveData<>();
    // Two queries run per category, live and archive, so three labels start the count at 6.
    pendingCount.setValue(categoryKeys.size() * 2);

    // Set the name title
    TextView nameTitle = findViewById(R.id.nameTitle);
    nameTitle.setText(mAuth.getCurrentUser().getDisplayName());
    for (String key : (ArrayList<String>) categoryKeys) {
      // Archive collection named uid-key-archive, for example u1-Fractures-archive. Task listeners
      // run on the main thread, so the map and setValue updates happen one after another.
      db.collection(uid + "-" + key + "-archive")
          .get()
          .addOnCompleteListener(
              new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                  if (task.isSuccessful()) {
                    int records = task.getResult().size();
                    recordCounts.put(key, recordCounts.get(key) + records);
                    pendingCount.setValue(pendingCount.getValue() - 1);
                  }
                }
              });
      // Live collection named uid-key; its size is added to the same entry.
      db.collection(uid + "-" + key)
          .get()
          .addOnCompleteListener(
              new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                  if (task.isSuccessful()) {
                    int records = task.getResult().size();
                    recordCounts.put(key, recordCounts.get(key) + records);

                    pendingCount.setValue(pendingCount.getValue() - 1);
                  }
                }
              });
    }
    // No query callback can run before this observer is registered, since callbacks are posted to
    // the main thread later. With no categories, observeForever delivers the initial 0 at once and
    // no rows are drawn.
    pendingCount.observeForever(
        new Observer() {
          @Override
          public void onChanged(Object o) {
            int v = (int) o;
            // Rows are drawn once, when the last query finishes, for example "Fractures - 4
            // records.".
            if (v == 0) {
              for (String key : (ArrayList<String>) categoryKeys) {
                TextView keyTV = new TextView(StatActivity.this);
                keyTV.setPadding(10, 10, 10, 10);
                keyTV.setText(
                    new StringBuilder()
                        .append(key)
                        .append(" - ")
                        .append(recordCounts.get(key))
                        .append(" records.")
                        .toString());
                dataLayout.addView(keyTV);
              }
            }
          }
        });
  }

  /**
   * Builds an A4-sized page (595x842 points) and writes it to the app's external media folder once
   * the picture bitmap has loaded, or has failed to.
   */
  public final void exportPdf(Uri imgUri)
      throws IOException, ExecutionException, InterruptedException {
    // The progress dialog stays up until the Glide callback has written the file.
    ProgressDialog progress = new ProgressDialog(this);
    progress.setTitle("Generating PDF");
    progress.show();
    pdfDocument = new PdfDocument();
    paint = new Paint();
    paint.setARGB(255, 255, 50, 50);
    // A single page, numbered 1.
    PdfDocument.PageInfo pageInfo =
        new PdfDocument.PageInfo.Builder(595, 842, 1)

            .create();

    // The page stays open across the asynchronous image load; the callback finishes it.
    pdfPage = pdfDocument.startPage(pageInfo);
    pdfCanvas = pdfPage.getCanvas();

    // Create a target for loading the bitmap
    yOffset = 0;
    RequestBuilder bitmapRequest = Glide.with(this).asBitmap().load(imgUri);
    bitmapRequest.into(
        new Owner() {
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Layout trace: the name baseline is at 50, and the 200x200 picture's top is at 100,
            // at x 197, about (595-200)/2. yOffset then reaches 350, so the rows fall at 375, 400
            // and so on, 25 apart.
            yOffset = 50;
            pdfCanvas.drawText(
                FirebaseAuth.getInstance().getCurrentUser().getDisplayName(), 50, yOffset, paint);
            Bitmap scaled = Bitmap.createScaledBitmap(resource, 200, 200, false);
            yOffset += 50;
            pdfCanvas.drawBitmap(scaled, 197, yOffset, null);
            yOffset += 250;
            // Prints the counts as they stand when the button is pressed, so totals are partial if
            // queries are still pending.
            for (String key : (ArrayList<String>) categoryKeys) {
              yOffset += 25;
              pdfCanvas.drawText(
                  new StringBuilder()
                      .append(key)
                      .append(":")
                      .append(recordCounts.get(key))
                      .append(" records")
                      .toString(),
                  40,
                  yOffset,
                  paint);
            }
            pdfDocument.finishPage(pdfPage);
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("document/pdf");
            Date now = new Date();
            // Date.toString() puts colons in the time part; replaceAll turns them into dots, and
            // spaces remain.
            String fileName =
                new StringBuilder()
                    .append("About_Me")
                    .append(now.toString())
                    .append(".pdf")
                    .toString()
                    .replaceAll(":", ".");
            intent.putExtra(Intent.EXTRA_TITLE, fileName);
            // Index 0 is the app's media directory on primary external storage.
            String mediaPath = getExternalMediaDirs()[0].getAbsolutePath();
            File pdfFile = new File(mediaPath + "/" + fileName);
            FileOutputStream fos = null;
            // Failures inside the Glide callback are rethrown unchecked.
            try {
              fos = new FileOutputStream(pdfFile);
            } catch (FileNotFoundException e) {
              throw new RuntimeException(e);
            }
            try {
              pdfDocument.writeTo(fos);
              fos.close();
            } catch (IOException e) {
              throw new RuntimeException(e);
            }
            // Each export builds new document, page and canvas objects, so closing this one does
            // not affect later exports.
            pdfDocument.close();
            progress.hide();
            // Both listeners receive the Owner target, whose getActivity returns this screen,
            // together with the written file.
            new AlertDialog.Builder(StatActivity.this)
                .setTitle("Patient share")
                .setMessage("Open or share file?")
                .setPositiveButton("Open", new OpenStatPdfListener(this, pdfFile))
                .setNegativeButton("Share", new ShareStatPdfListener(this, pdfFile))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
          }
        });
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each activity result is passed to EasyImage; picked files arrive in onMediaFilesPicked.
    easyImageManager.handleActivityResult(
        requestCode,
        resultCode,
        data,
        this,
        new EasyImage.Callbacks() {

          @Override
          public void onImagePickerError(Throwable error, MediaSource source) {
            error.printStackTrace();
          }

          @Override
          public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
            // Handle the images
            String mediaPath = getExternalMediaDirs()[0].getAbsolutePath();
            // The loop handles any number of files; with several, the last one becomes the
            // picture.
            for (MediaFile imageFile : imageFiles) {
              Log.d("EasyImage", "Image file returned: " + imageFile.getFile());
              Uri imageUri = Uri.fromFile(imageFile.getFile());

              // The copy keeps the picked file's name inside the app's media folder.
              String fileName = mediaPath + "/" + getFileName(imageUri);

              File file = new File(fileName);

              File mediaDir = new File(mediaPath);
              if (!mediaDir.exists()) {
                mediaDir.mkdir();
              }

              try {
                // An existing file with that name is kept as is and not overwritten.
                if (!file.exists()) {
                  InputStream is = new FileInputStream(imageFile.getFile());
                  OutputStream os = new FileOutputStream(file);
                  StreamUtils.copy(is, os);
                  is.close();
                  os.close();
                }

                // Source and output point to the same copy, so the editor's output replaces it.
                String inputPath = mediaPath + "/" + getFileName(imageUri);
                String outputPath = mediaPath + "/" + getFileName(imageUri);

                Intent intent = new Intent(StatActivity.this, EditImageActivity.class);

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
                if ((inputPath == null) || kotlin.text.StringsKt.isBlank(inputPath)) {
                  throw new Exception(
                      "Source image path required. Use withSourcePath(path) to provide the output image path.");
                }
                intent.putExtra("source_path", inputPath);

                if ((outputPath == null) || kotlin.text.StringsKt.isBlank(outputPath)) {
                  throw new Exception(
                      "Output image path required. Use withOutputPath(path) to provide the output image path.");
                }
                intent.putExtra("output_path", outputPath);

                // start returns immediately, so the code below uses the file before any edits are
                // saved.
                EditImageActivity.start(editImageLauncher, intent, StatActivity.this);
                StatActivity.this.imageUri = Uri.fromFile(file);
                // Place the image in shared prefs.
                SharedPreferences.Editor prefEdit =
                    PreferenceManager.getDefaultSharedPreferences(StatActivity.this).edit();
                // commit writes synchronously, so the next onCreate finds the new URI.
                prefEdit.putString("profilePic", Uri.fromFile(file).toString())
                    .commit();
                // Then load it with glide.
                RequestManager requestManager =
                    Glide.with(StatActivity.this);
                RequestBuilder<Drawable> request =
                    requestManager.load(Uri.fromFile(file));
                request.into(profilePicView);
              } catch (FileNotFoundException e) {
                e.printStackTrace();
              } catch (IOException e) {
                // Copy failures are only logged; any other exception is rethrown unchecked.
                e.printStackTrace();
              } catch (Exception e) {
                throw new RuntimeException(e);
              }
            }
          }

          @Override
          public void onCanceled(MediaSource source) {}
        });
  }

  /**
   * The Glide target that draws the PDF once the picture has loaded, or with a blank picture when there is none or it
   * fails to load; the dialog listeners reach the screen through it.
   */
  public abstract class Owner extends CustomTarget<Bitmap> {
    /**
     * Lets the dialog listeners reach this screen through the target.
     */
    public StatActivity getActivity() {
      return StatActivity.this;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
      // The blank bitmap is fully transparent ARGB_8888, and the null transition is never read by
      // the drawing code.
      onResourceReady(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {}
  }

  public final String getFileName(final Uri uri) {
    String data = null;
    if (uri.getScheme().equals("content")) {
      Cursor cursor =
          StatActivity.this.getContentResolver().query(uri, null, null, null, null);
      try {
        if (cursor != null && cursor.moveToFirst()) {
          data = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // Also covers a content query that returned no row or a null name.
    if (data == null) {
      data = uri.getPath();
      int cut = data.lastIndexOf('/');
      // A path with no slash is returned whole.
      if (cut != -1) {
        data = data.substring(cut + 1);
      }
    }
    return data;
  }
}
