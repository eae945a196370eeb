/*
 * Runs background transfers for records and notes, chosen by the intent action. A record upload
 * puts each local image into Firebase Storage, resized and EXIF-rotated, with a thumbnail of at
 * most 200 pixels, and puts each local file there too. Download URLs replace local values in the
 * map as they arrive, and once every task has finished, UploadCompleteListener writes the record
 * to Firestore. Downloads fetch missing attachments one at a time with PRDownloader into the
 * external media folder and remember each URL's file in the default preferences. docIds, the list
 * of documents with a job running, is broadcast as "changingDocId" after each change and returned
 * to "getData" requests.
 */
package com.elvarex.ortho.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import com.google.firebase.storage.FirebaseStorage;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elvarex.ortho.R;
import com.elvarex.ortho.activities.MainActivity;

import com.google.gson.Gson;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import model.AdmissionItem;
import model.Note;

import uploads.BaseTaskService;
import app.upload.MapTypeProvider;
import app.upload.StorageUploadListener;
import app.upload.ReferenceUploadListener;
import app.upload.IdObserver;

import androidx.core.app.NotificationCompat;

/**
 * Each job raises the task count through changeNumberOfTasks(1) as it starts. The Firestore
 * listeners, or the last finished download, lower it again with -1.
 */
public class UploadService extends BaseTaskService {


    /**
     * Set in onCreate. UploadCompleteListener reads it to reach the record's collection.
     */
    public FirebaseFirestore firestore;
    public FirebaseAuth auth;
    /**
     * Id of the user signed in when the service was created. Note uploads use it in their storage
     * paths.
     */
    public String userId;
    /**
     * Root reference of the default Storage bucket. Every upload path in this class is a child of
     * it.
     */
    public StorageReference storageRef;
    /**
     * Ids of the documents with a job running, in start order. After each change, the whole list
     * is sent as the "docIds" extra of a "changingDocId" local broadcast. A record upload without
     * a docId extra adds null here.
     */
    public ArrayList<String> docIds;
    /**
     * Set to the current step count each time an upload step is queued, so it holds the count from
     * the most recent job. All jobs share it.
     */
    public Integer totalSteps = 0;
    /**
     * Counts finished file downloads across all jobs in this service instance.
     */
    public Integer doneCount = 0;
    /**
     * Holds the Storage upload tasks of every job, and later the getDownloadUrl tasks their
     * listeners start. The list is raw so that both kinds fit. uploadRecord waits on its contents
     * before saving.
     */
    public final ArrayList pendingTasks = new ArrayList();

    /**
     * Maps a document id to the steps planned for its job. For record uploads that is two per
     * local photo and one per local file; for downloads it is the number of files left to fetch
     * after filtering.
     */
    public HashMap<String, Integer> docProgress;
    /**
     * Counter for per-file progress notifications. uploadRecord resets it to 0 and raises it once
     * per queued upload. Callbacks read the field when they run, not when they were added.
     */
    public int notificationId = 0;


    /**
     * Answers a "getData" local broadcast. The sender puts a ResultReceiver in the
     * "EXTRA_RECEIVER" extra and gets back result code 1 with the current docIds list under
     * "docIds".
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ResultReceiver resultReceiver = intent.getParcelableExtra(
                    "EXTRA_RECEIVER");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("docIds", docIds);
            resultReceiver.send(1, bundle);
        }
    };

    /**
     * Replaces the notification with the given id by a finished one. The old one is cancelled
     * first, then a silent, self-dismissing notification showing the caption is posted under the
     * same id.
     */
    public static void showDoneNotification(UploadService service, String caption, int id) {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        // Tapping the notification opens MainActivity. CLEAR_TOP together with SINGLE_TOP brings
        // an existing instance forward instead of stacking a new one. Recent Android releases
        // require a PendingIntent to state its mutability, which FLAG_MUTABLE does.
        PendingIntent activity = PendingIntent.getActivity(service, 0,
                new Intent(service, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE);
        // The "default" channel has to exist before the builder posts to it.
        service.createDefaultChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "default");
        builder.setSmallIcon(R.drawable.ic_baseline_done_24);
        builder.setContentTitle(service.getString(R.string.app_name));
        builder.setContentText(caption);
        builder.setAutoCancel(true);
        builder.setSilent(true);
        builder.setContentIntent(activity);
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    /**
     * Sets up the state that every job shares. A user must be signed in: getCurrentUser() returns
     * null otherwise, and getUid() then throws.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // These are created fresh for each service instance, so a restarted service starts with no
        // listed jobs and no planned steps.
        docIds = new ArrayList<String>();
        docProgress = new HashMap<String, Integer>();
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        userId = auth.getCurrentUser().getUid();
        storageRef = FirebaseStorage.getInstance().getReference();
        IntentFilter filter = new IntentFilter("getData");
        // The lists ask within the app, so the list of documents in progress reaches no other app.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Dispatches on the intent's action. Each branch reads its JSON "data" extra with Gson and
     * starts the job without waiting for it to finish. An action that matches no branch does
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MyUploadService", "onStartCommand:" + intent + ":" + startId);
        // Record upload. The JSON maps section name to field name to AdmissionItem; the "archive",
        // "unit", "docId" and "daysCount" extras travel with it to UploadCompleteListener.
        if (ACTION_UPLOAD.equals(intent.getAction())) {
            String data = intent.getStringExtra("data");
            Boolean archive = intent.getBooleanExtra("archive", false);
            String unit = intent.getStringExtra("unit");
            String docId = intent.getStringExtra("docId");
            String daysCount = intent.getStringExtra("daysCount");
            // daysCount arrives as text and must be a decimal integer. Integer.valueOf("12") gives
            // 12, while a missing or non-numeric extra throws NumberFormatException.
            Integer daysCount_ = Integer.valueOf(daysCount);
            Gson conv = new Gson();
            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map = conv.fromJson(data, new UploadMapTypeToken().getType());
            try {
                uploadRecord(map, docId, unit, archive, daysCount_);
            } catch (IOException e) {
                // uploadRecord declares IOException because it decodes images from their URIs, so
                // the exception is rethrown here unchecked.
                throw new RuntimeException(e);
            }
        } else if (ACTION_UPLOAD_NOTE.equals(intent.getAction())) {
            // Note upload. The JSON is a Note read through MapTypeProvider's type, and the note's
            // id arrives in the "uuid" extra.
            String data = intent.getStringExtra("data");
            String unit = intent.getStringExtra("unit");
            String docId = intent.getStringExtra("uuid");
            Gson conv = new Gson();
            Note map = conv.fromJson(data, new MapTypeProvider().getType());
            // Maps each Storage path to the image or file key it came from. Both loops below fill
            // it, and their listeners get the same map.
            HashMap<String, String> photoRefs = new HashMap<>();
            // Counts the uploads queued for this note. Each queued upload adds one, and IdObserver
            // is attached to it at the end.
            final MutableLiveData<Integer> progress = new MutableLiveData<>();
            progress.setValue(0);

            // A random id for this job's notification.
            final int notId = new Random().nextInt();
            docProgress.put(docId, 0);
            // Shown before any upload is queued, so both numbers passed are 0: docProgress holds 0
            // and progress is 0.
            showProgressNotification(notId, docProgress.get(docId) - progress.getValue(), docProgress.get(docId), "Uploading", "upload");
            // The id is listed and the new list broadcast before any upload starts.
            docIds.add(docId);
            changeNumberOfTasks(1);
            Intent done = new Intent("changingDocId").putExtra("docIds", docIds);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);

            for (final String elementKey : map.images.keySet()) {
                final String photoUri = map.images.get(elementKey);
                if (!photoUri.contains("https://")) {
                    final String fileId = UUID.randomUUID().toString();
                    // Each file gets a new random name under noteImages/<userId>/, so the local
                    // file name plays no part in the stored path.
                    final String path = "noteImages/" + this.userId + "/" + fileId;
                    final StorageReference photoRef = storageRef.child(path);
                    photoRefs.put(path, elementKey);
                    // Rises by one per queued upload, with totalSteps mirroring it. With two local
                    // images and no local files, both read 2 after the loops.
                    progress.setValue(progress.getValue() + 1);
                    totalSteps = progress.getValue();
                    UploadTask uploadTask = photoRef.putFile(Uri.parse(photoUri));
                    ReferenceUploadListener listener = new ReferenceUploadListener(this, photoRef, photoRefs, map, progress, docId, notId);
                    uploadTask.addOnSuccessListener(listener);
                    pendingTasks.add(uploadTask);
                }
            }

            // Local files go through the same steps under noteDocs/<userId>/, sharing photoRefs
            // and progress with the images.
            HashMap<String, String> docs = map.docs;
            for (final String elementKey : docs.keySet()) {
                final String docUri = docs.get(elementKey);
                if (!docUri.contains("https://")) {
                    final String fileId = UUID.randomUUID().toString();
                    final String path = "noteDocs/" + this.userId + "/" + fileId;
                    final StorageReference docRef = storageRef.child(path);
                    photoRefs.put(path, elementKey);
                    progress.setValue(progress.getValue() + 1);
                    totalSteps = progress.getValue();
                    UploadTask uploadTask = docRef.putFile(Uri.parse(docUri));
                    StorageUploadListener listener = new StorageUploadListener(this, docRef, photoRefs, map, progress, docId, notId);
                    uploadTask.addOnSuccessListener(listener);
                    pendingTasks.add(uploadTask);
                }
            }
            // Registered last, after every upload has been counted. observeForever calls it with
            // each value that progress takes.
            IdObserver onComplete = new IdObserver(this, unit, docId, map, notId);
            progress.observeForever(onComplete);
        } else if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            // Record download. Every file and image that the record's fields point to is fetched
            // into the app's first external media folder.
            String data = intent.getStringExtra("data");
            String docId = intent.getStringExtra("docId");
            LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map =
                    new Gson().fromJson(data, new DownloadMapTypeToken().getType());
            // Starts at 0; downloadFiles lowers it by one for each finished file.
            final MutableLiveData<Integer> progress = new MutableLiveData<Integer>();
            docProgress.put(docId, 0);
            progress.setValue(0);
            docIds.add(docId);
            Intent done = new Intent("changingDocId").putExtra("docIds", docIds);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);
            changeNumberOfTasks(1);
            // A random id for this job's progress and done notifications.
            final int notId = new Random().nextInt();
            final ArrayList<String> urls = new ArrayList<>();
            final ArrayList<String> names = new ArrayList<>();
            // The default preferences map each downloaded URL to the file URI string that
            // downloadFiles stored for it.
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            for (String item : map.keySet()) {
                LinkedHashMap<String, AdmissionItem> record = map.get(item);
                for (String record_item : record.keySet()) {
                    AdmissionItem adm_item = record.get(record_item);
                    // A field may carry no docs or images map, so each is checked for null before
                    // its entries are walked.
                    if (adm_item.docs != null) {
                        for (String elementKey : adm_item.docs.keySet()) {
                            String urlStr = adm_item.docs.get(elementKey);
                            // A URL is queued unless the preferences already hold an entry for it
                            // whose stored string names an existing file. The entry's map key
                            // becomes the file name.
                            if (!settings.contains(urlStr)) {
                                urls.add(urlStr);
                                names.add(elementKey);
                            } else {
                                final File file = new File(settings.
                                        getString(urlStr, ""));
                                if (!file.exists()) {
                                    urls.add(urlStr);
                                    names.add(elementKey);
                                }
                            }
                        }
                    }
                    if (adm_item.images != null) {
                        for (String elementKey : adm_item.images.keySet()) {
                            String urlStr = adm_item.images.get(elementKey);
                            if (!settings.contains(urlStr)) {
                                urls.add(urlStr);
                                names.add(elementKey);
                            } else {
                                final File file = new File(settings.
                                        getString(urlStr, ""));
                                if (!file.exists()) {
                                    urls.add(urlStr);
                                    names.add(elementKey);
                                }
                            }
                        }
                    }
                }
            }

            // The first entry of getExternalMediaDirs(): the app's media folder on the primary
            // external storage.
            String exDir = getApplicationContext().getExternalMediaDirs()[0].getAbsolutePath();
            // Drops every pair whose name would put the file outside exDir, keeping urls and names
            // aligned.
            keepNamesInsideDir(exDir, urls, names);

            // With nothing left to fetch, no notification is shown and downloadFiles is not
            // called.
            if (urls.size() > 0) {

                docProgress.put(docId, urls.size());
                showProgressNotification(notId, docProgress.get(docId) - progress.getValue(), docProgress.get(docId), "Downloading", "download");

                // Files are fetched one at a time, and downloadFiles empties urls and names as it
                // goes.
                downloadFiles(urls, exDir, names, notId, docId, progress);
            }
        } else if (ACTION_DOWNLOAD_NOTE.equals(intent.getAction())) {
            // Note download. It works like the record branch, but over the note's docs and images,
            // and is keyed by the docId field inside the note.
            String data = intent.getStringExtra("data");
            String docId = intent.getStringExtra("docId");
            Note map =
                    new Gson().fromJson(data, Note.class);
            // The note's docs map supplies file names as keys and URLs as values.
            HashMap<String, String> fileNames = map.docs;
            HashMap<String, String> files = map.images;
            String noteId = map.docId;
            final MutableLiveData<Integer> progress = new MutableLiveData<Integer>();
            // Job state is keyed by noteId, so docIds and docProgress list the note under its own
            // id.
            docProgress.put(noteId, 0);
            progress.setValue(0);
            docIds.add(noteId);
            Intent done = new Intent("changingDocId").putExtra("docIds", docIds);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);
            changeNumberOfTasks(1);
            final int notId = new Random().nextInt();
            final ArrayList<String> urls = new ArrayList<>();
            final ArrayList<String> names = new ArrayList<>();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            for (String elementKey : fileNames.keySet()) {
                String urlStr = fileNames.get(elementKey);
                if (!settings.contains(urlStr)) {
                    urls.add(urlStr);
                    names.add(elementKey);
                } else {
                    final File file = new File(settings.
                            getString(urlStr, ""));
                    if (!file.exists()) {
                        urls.add(urlStr);
                        names.add(elementKey);
                    }
                }
            }

            // A note may carry no images map, so files is checked for null before it is walked.
            if (files != null) {
                for (String elementKey : files.keySet()) {
                    String urlStr = files.get(elementKey);
                    if (!settings.contains(urlStr)) {
                        urls.add(urlStr);
                        names.add(elementKey);
                    } else {
                        final File file = new File(settings.
                                getString(urlStr, ""));
                        if (!file.exists()) {
                            urls.add(urlStr);
                            names.add(elementKey);
                        }
                    }
                }
            }

            // Same target folder and name filtering as for record downloads.
            String exDir = getApplicationContext().getExternalMediaDirs()[0].getAbsolutePath();
            keepNamesInsideDir(exDir, urls, names);

            // Only when something is left to fetch are the planned total and notification set and
            // the downloads started.
            if (urls.size() > 0) {

                docProgress.put(noteId, urls.size());
                showProgressNotification(notId, docProgress.get(noteId) - progress.getValue(), docProgress.get(noteId), "Downloading", "download");

                downloadFiles(urls, exDir, names, notId, noteId, progress);
            }
        }


        // If the process is killed before this start is finished, the system restarts the service
        // and delivers this intent again. That runs the whole branch again.
        return START_REDELIVER_INTENT;
    }


    /**
     * Uploads the record's local images and documents, then saves the record.
     */
    public final void uploadRecord(LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> map,
                              String docId, String unit, boolean arch, int daysCount) throws IOException {
        // Maps each Storage path to the element key it came from. The photo path and the thumbnail
        // path both map to the same key, and the upload listeners look keys up by the path Storage
        // reports.
        HashMap<String, String> photoRefs = new HashMap<String, String>();

        // Counts steps not yet finished for this record. Each local photo adds 2 and each local
        // file adds 1 as it is queued; each download URL that arrives takes 1 away.
        final MutableLiveData<Integer> progress = new MutableLiveData<Integer>();
        docProgress.put(docId, 0);
        progress.setValue(0);

        // The id is listed and broadcast before any upload. A new record without a docId puts null
        // here, which FirestoreSuccessListener later removes.
        docIds.add(docId);
        Intent done = new Intent("changingDocId").putExtra("docIds", docIds);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);

        // Raised once per record. UploadSuccessListener, FirestoreSuccessListener or
        // UploadFailureListener lowers it again.
        changeNumberOfTasks(1);
        // notId labels this job's overall notification, which the Firestore listeners replace at
        // the end. notificationId restarts at 0 and numbers the per-file notifications.
        final int notId = new Random().nextInt();
        notificationId = 0;
        showProgressNotification(notId, totalSteps - progress.getValue(), totalSteps, "Uploading", "upload");

        // Walks section, then field, then AdmissionItem, in insertion order. Every local image and
        // file is queued here, and the record is saved only after all of these tasks have
        // finished.
        for (String item : map.keySet()) {
            LinkedHashMap<String, AdmissionItem> record = map.get(item);
            for (String record_item : record.keySet()) {
                AdmissionItem adm_item = record.get(record_item);
                // A field read from JSON that has no pictures or documents has no map for them.
                if (adm_item.images == null) adm_item.images = new LinkedHashMap<>();
                if (adm_item.docs == null) adm_item.docs = new LinkedHashMap<>();
                for (String elementKey : adm_item.images.keySet()) {
                    String imageUri = adm_item.images.get(elementKey);
                    if (!imageUri.contains("https://")) {
                        String uuid = UUID.randomUUID().toString();
                        // The full image and its thumbnail share the uuid and differ only in their
                        // top folder: images/<section>/<field>/<uuid> and
                        // images_thumb/<section>/<field>/<uuid>.
                        String path = "images/" + item + "/" + record_item + "/" + uuid;
                        String path_thumb = "images_thumb/" + item + "/" + record_item + "/" + uuid;
                        final StorageReference photoRef =
                                storageRef.child(path);
                        final StorageReference photoThumbRef =
                                storageRef.child(path_thumb);
                        photoRefs.put(path, elementKey);
                        photoRefs.put(path_thumb, elementKey);
                        // Two steps per photo, one for the full image and one for its thumbnail.
                        // docProgress keeps the same running total for the document.
                        progress.setValue(progress.getValue() + 2);
                        totalSteps = progress.getValue();
                        docProgress.put(docId, docProgress.get(docId) + 2);



                        // The whole original is decoded here. getBitmap throws IOException if the
                        // URI cannot be read, and that ends uploadRecord.
                        Bitmap imageOrg = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), Uri.parse(imageUri));
                        ContentResolver cr = getApplicationContext().getContentResolver();
                        Uri img_uri = Uri.parse(imageUri);

                        BitmapFactory.Options btmapOptions = new BitmapFactory.Options();

                        btmapOptions.inJustDecodeBounds = true;
                        btmapOptions.outHeight = imageOrg.getHeight();
                        btmapOptions.outWidth = imageOrg.getWidth();

                        // The target size fits the image inside a box 612 wide by 816 tall while
                        // keeping its aspect ratio. Images already inside the box keep their size.
                        int height = imageOrg.getHeight();
                        int width = imageOrg.getWidth();

                        float n = (float)width/(float)height;

                        // Examples: 4000×3000 has n≈1.33, so width becomes 612 and height
                        // 612/4000×3000=459. 1000×3000 has n≈0.33, so height becomes 816 and width
                        // 816/3000×1000=272. 3000×4000 has n exactly 0.75 and becomes 612×816.
                        if (height > 816f || width > 612f) {
                            if (n < 0.75f) {
                                width = (int)(816f/(float)height * (float)width);
                                height = 816;
                            } else {
                                if (n > 0.75f) {
                                    height = (int)(612f/(float)width * (float)height);
                                    width = 612;
                                } else {
                                    width = 612;
                                    height = 816;
                                }
                            }
                        }
                        // Calculate inSampleSize
                        int inSampleSize = 1;

                        if (btmapOptions.outHeight > height || btmapOptions.outWidth > width) {

                            final int halfHeight = Math.round((float) btmapOptions.outHeight / (float) height);
                            final int halfWidth = Math.round((float) btmapOptions.outWidth / (float) width);

                            // Choose the smallest ratio as inSampleSize value, this will guarantee
                            // a final image with both dimensions larger than or equal to the
                            // requested height and width.
                            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
                        }
                        float totalPixels = btmapOptions.outWidth * btmapOptions.outHeight;

                        float totalReqPixelsCap = width * height * 2;

                        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                            inSampleSize++;
                        }

                        btmapOptions.inSampleSize = inSampleSize;

                        btmapOptions.inJustDecodeBounds = false;
                        btmapOptions.inPurgeable = true;
                        btmapOptions.inInputShareable = true;
                        btmapOptions.inTempStorage = new byte[16 * 1024];

                        Bitmap bmp = null;
                        try {
                            // A blank ARGB_8888 bitmap of the target size receives the scaled
                            // image. If allocation runs out of memory, the error is only printed
                            // and bmp stays null.
                            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError exception) {
                            exception.printStackTrace();
                        }


                        // outWidth and outHeight hold the original's size, so these ratios take
                        // the original to the target. For 4000×3000 into 612×459, both are 0.153.
                        float ratioX = width/ (float)btmapOptions.outWidth;
                        float ratioY = height / (float)btmapOptions.outHeight;
                        float middleX = width/ 2.0f;
                        float middleY = height / 2.0f;

                        // Scaling about the centre, while drawing the original centred, maps its
                        // edges onto the target's edges. With width 612 and an original 4000 wide,
                        // the left edge drawn at 306−2000 lands at 306+0.153×(−2000)=0.
                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                        Canvas canvas = new Canvas(bmp);
                        canvas.setMatrix(scaleMatrix);
                        // FILTER_BITMAP_FLAG smooths the image as it is scaled down.
                        canvas.drawBitmap(imageOrg, middleX - imageOrg.getWidth()/2, middleY - imageOrg.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

                        InputStream in = null;
                        try {

                            in = cr.openInputStream(img_uri);
                            // EXIF orientation is read from a second stream of the same URI.
                            // ExifInterface's InputStream constructor needs API 24, which is why
                            // the SDK check is there.
                            if (Build.VERSION.SDK_INT > 23) {
                                ExifInterface ei = new ExifInterface(in);
                                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                Log.d("EXIF", "Exif: " + orientation);
                                Matrix matrix = new Matrix();
                                // EXIF orientations 6, 3 and 8 mean the picture must turn 90°,
                                // 180° and 270° clockwise to stand upright. Any other value leaves
                                // the identity matrix, so the copy below is not rotated.
                                if (orientation == 6) {
                                    matrix.postRotate(90);
                                    Log.d("EXIF", "Exif: " + orientation);
                                } else if (orientation == 3) {
                                    matrix.postRotate(180);
                                    Log.d("EXIF", "Exif: " + orientation);
                                } else if (orientation == 8) {
                                    matrix.postRotate(270);
                                    Log.d("EXIF", "Exif: " + orientation);
                                }
                                // Returns a rotated copy. For 90° and 270° the width and height
                                // swap, so 612×459 becomes 459×612.
                                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                                        matrix, true); // rotating bitmap
                            }
                        }
                        catch (IOException e) {
                            // A failed EXIF read is only printed, and the unrotated bitmap is
                            // uploaded.
                            e.printStackTrace();
                        }

                        // The resized photo is uploaded from memory as a JPEG at quality 80.
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        byte[] bs = out.toByteArray();
                        // queue the upload of the compressed photo bytes
                        UploadTask uploadTask = photoRef.putBytes(bs);

                        // The thumbnail is scaled from the original, not the resized copy, to fit
                        // 200×200 with the original's aspect ratio. 4000×3000 gives ratio 1.33 and
                        // 200×150; 3000×4000 gives ratio 0.75 and 150×200.
                        float ratio = (float)imageOrg.getWidth()/(float)imageOrg.getHeight();

                        int heightThumb = 200;
                        int widthThumb = 200;

                        if (ratio > 1f) {
                            heightThumb = (int)(widthThumb / ratio);
                        } else {
                            widthThumb = (int)(heightThumb * ratio);
                        }

                        Bitmap imageThumb = Bitmap.createScaledBitmap(imageOrg, widthThumb, heightThumb, true);
                        ByteArrayOutputStream outThumb = new ByteArrayOutputStream();
                        // The thumbnail's JPEG quality is 100.
                        imageThumb.compress(Bitmap.CompressFormat.JPEG, 100, outThumb);
                        byte[] bsThumb = outThumb.toByteArray();
                        UploadTask uploadThumbTask = photoThumbRef.putBytes(bsThumb);


                        // Progress listeners and success callbacks use notificationId as it stands
                        // when they run, not a value captured here.
                        notificationId++;

                        // When the thumbnail is stored, its download URL is requested, and that
                        // task joins pendingTasks so the record write waits for it too.
                        uploadThumbTask.addOnSuccessListener(new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                UploadTask.TaskSnapshot uploadResult = (UploadTask.TaskSnapshot) o;
                                String storagePath = uploadResult.getMetadata().getPath();
                                // For a path laid out as built above, index 1 is the section and
                                // index 2 the field.
                                String itemType = storagePath.split("/")[1];
                                String itemName = storagePath.split("/")[2];
                                Task<Uri> download_ = photoThumbRef.getDownloadUrl();
                                pendingTasks.add(download_);
                                int notId = notificationId;
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Cancels the per-file notification with the id the field holds at
                                // this moment.
                                notificationManager.cancel(notId);
                                download_.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        for (String item : map.keySet()) {
                                            LinkedHashMap<String, AdmissionItem> record = map.get(item);

                                            for (String record_item : record.keySet()) {
                                                AdmissionItem adm_item = record.get(record_item);
                                                if (adm_item.images != null) {
                                                    for (String elementKey : adm_item.images.keySet()) {
                                                        String imageUri = adm_item.images.get(elementKey);
                                                        // The record keeps the full-size URL; the thumbnail's goes only with progressEvent.
                                                        if (storagePath.equals(imageUri)) {
                                                            adm_item.images.put(elementKey, uri.toString());
                                                        }
                                                    }
                                                }
                                                if (adm_item.docs != null) {
                                                    for (String elementKey : adm_item.docs.keySet()) {
                                                        String imageUri = adm_item.docs.get(elementKey);
                                                        if (storagePath.equals(imageUri)) {
                                                            adm_item.docs.put(elementKey, uri.toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The "progressEvent#<id>" broadcast carries the URL,
                                        // section, field and the step count before this step is
                                        // taken off.
                                        Intent done = new Intent("progressEvent#" + notId)
                                                .putExtra("uri", uri).putExtra("type", itemType)
                                                .putExtra("name", itemName)
                                                .putExtra("progress", progress.getValue());
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);
                                        // Lowering the count after the broadcast marks this step
                                        // done. If every queued step succeeds, the count reaches 0
                                        // once each has its URL.
                                        progress.setValue(progress.getValue() - 1);
                                    }
                                });
                            }
                        });

                        OnProgressListener<UploadTask.TaskSnapshot> progressThumbListener = new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                // Percent sent so far. The arithmetic is done in long so large
                                // files cannot overflow an int: 3 MB of 12 MB gives 25.
                                int progress_ = (int) (snapshot.getBytesTransferred() * 100L / snapshot.getTotalByteCount());
                                // The label needs a Biography section with a name field in every
                                // record.
                                String displayName = "Uploading thumbnail:" +
                                        map.get("Biography").get("name").value;
                                showProgressPercent(progress_, notificationId, displayName);
                            }
                        };

                        uploadThumbTask.addOnProgressListener(progressThumbListener);

                        notificationId++;

                        // When the full image is stored, its download URL is requested and that
                        // task joins pendingTasks, as for the thumbnail.
                        uploadTask.addOnSuccessListener(new OnSuccessListener() {

                            @Override
                            public void onSuccess(Object o) {
                                UploadTask.TaskSnapshot uploadResult = (UploadTask.TaskSnapshot) o;
                                String storagePath = uploadResult.getMetadata().getPath();
                                String itemType = storagePath.split("/")[1];
                                String itemName = storagePath.split("/")[2];
                                Task<Uri> download_ = photoRef.getDownloadUrl();
                                pendingTasks.add(download_);
                                int notId = notificationId;
                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(notId);
                                download_.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {

                                        for (String item : map.keySet()) {
                                            LinkedHashMap<String, AdmissionItem> record = map.get(item);
                                            for (String record_item : record.keySet()) {
                                                AdmissionItem adm_item = record.get(record_item);
                                                if (adm_item.images != null) {
                                                    for (String elementKey : adm_item.images.keySet()) {
                                                        String imageUri = adm_item.images.get(elementKey);
                                                        // A value is replaced only where the section and
                                                        // field match the stored path and the element key is
                                                        // the one photoRefs recorded for that path. The
                                                        // local URI in the record thus becomes the download
                                                        // URL.
                                                        if (item.equals(itemType) && record_item.equals(itemName) && elementKey.equals(photoRefs.get(storagePath))) {
                                                            adm_item.images.put(elementKey, uri.toString());
                                                        }
                                                    }
                                                }
                                                if (adm_item.docs != null) {
                                                    for (String elementKey : adm_item.docs.keySet()) {
                                                        String imageUri = adm_item.docs.get(elementKey);
                                                        if (storagePath.equals(imageUri)) {
                                                            adm_item.docs.put(elementKey, uri.toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        Intent done = new Intent("progressEvent#" + notId)
                                                .putExtra("uri", uri).putExtra("type", itemType)
                                                .putExtra("name", itemName)
                                                .putExtra("progress", progress.getValue());
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);
                                        progress.setValue(progress.getValue() - 1);
                                    }
                                });
                            }
                        });



                        OnProgressListener<UploadTask.TaskSnapshot> progressListener = new OnProgressListener<UploadTask.TaskSnapshot>() {
                            @Override
                            public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                int progress_ = (int) (snapshot.getBytesTransferred() * 100L / snapshot.getTotalByteCount());
                                String displayName = "Uploading photo:" +
                                        map.get("Biography").get("name").value;
                                showProgressPercent(progress_, notificationId, displayName);
                            }
                        };

                        uploadTask.addOnProgressListener(progressListener);

                        pendingTasks.add(uploadTask);
                        pendingTasks.add(uploadThumbTask);

                    }
                }

                // Every field's files are queued after its images.
                for (String elementKey : adm_item.docs.keySet()) {
                    String imagePath = adm_item.docs.get(elementKey);
                    if (!imagePath.contains("https://")) {
                        String uuid = UUID.randomUUID().toString();
                        // The file keeps its own name at the end of the path:
                        // docs/<section>/<field>/<uuid>/<name>.
                        String path = "docs/" + item + "/" + record_item + "/" + uuid + "/";

                        String filename = null;

                        Uri returnUri = Uri.parse(imagePath);
                        // For content URIs the provider's display name is used.
                        if (returnUri.getScheme().equals("content")) {
                            Cursor cursor = getContentResolver().query(returnUri, null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                }
                            } finally {
                                cursor.close();
                            }
                        }

                        if (filename == null) {
                            filename = returnUri.getPath();
                            int cut = filename.lastIndexOf('/');
                            if (cut != -1) {
                                filename = filename.substring(cut + 1);
                            }
                        }


                        path += filename;
                        final StorageReference storageRef =
                                this.storageRef.child(path);
                        photoRefs.put(path, elementKey);

                        // One step per file; its download URL takes it off again.
                        progress.setValue(progress.getValue() + 1);
                        totalSteps = progress.getValue();
                        docProgress.put(docId, docProgress.get(docId) + 1);

                        // Files are uploaded straight from their URI, without the image processing
                        // used for photos.
                        UploadTask uploadTask =
                                storageRef.putFile(Uri.parse(imagePath));

                        notificationId++;

                        uploadTask.addOnSuccessListener(
                                new OnSuccessListener() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        UploadTask.TaskSnapshot uploadResult = (UploadTask.TaskSnapshot) o;
                                        String storagePath = uploadResult.getMetadata().getPath();
                                        String itemType = storagePath.split("/")[1];
                                        String itemName = storagePath.split("/")[2];
                                        Task<Uri> download_ = storageRef.getDownloadUrl();
                                        pendingTasks.add(download_);
                                        int notId = uploadResult.hashCode();
                                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancel(notId);
                                        download_.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {

                                                for (String item : map.keySet()) {
                                                    LinkedHashMap<String, AdmissionItem> record = map.get(item);
                                                    for (String record_item : record.keySet()) {
                                                        AdmissionItem adm_item = record.get(record_item);
                                                        if (adm_item.docs != null) {
                                                            for (String elementKey : adm_item.docs.keySet()) {
                                                                String imageUri = adm_item.docs.get(elementKey);
                                                                // The same matching as for photos: the section and
                                                                // field come from the stored path, and the element
                                                                // key comes from photoRefs.
                                                                if (item.equals(itemType) && record_item.equals(itemName) && elementKey.equals(photoRefs.get(storagePath))) {
                                                                    adm_item.docs.put(elementKey, uri.toString());
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                Intent done = new Intent("progressEvent#" + notId)
                                                        .putExtra("uri", uri).putExtra("type", itemType)
                                                        .putExtra("name", itemName)
                                                        .putExtra("progress", progress.getValue());
                                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(done);

                                                progress.setValue(progress.getValue() - 1);
                                            }
                                        });


                                    }
                                });
                        OnProgressListener<UploadTask.TaskSnapshot> progressListener =
                                new OnProgressListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onProgress(UploadTask.TaskSnapshot snapshot) {
                                        int progress_ = (int) (snapshot.getBytesTransferred() * 100L / snapshot.getTotalByteCount());

                                        String displayName = "Uploading thumbnail:" +
                                                map.get("Biography").get("name").value;
                                        showProgressPercent(progress_, notificationId, displayName);
                                    }
                                };
                        uploadTask.addOnProgressListener(progressListener);
                        pendingTasks.add(uploadTask);
                    }
                }

            }
        }


        // The uid for the collection name is read again from the currently signed-in user.
        String uid = auth.getCurrentUser().getUid();
        // whenAllComplete finishes once every listed task has finished, failed ones included, so
        // UploadCompleteListener runs even if an upload failed. The array is a snapshot of
        // pendingTasks at this moment.
        Task<List<Task<?>>> allTasks =
                Tasks.whenAllComplete((Task[]) pendingTasks.toArray(new Task[pendingTasks.size()]));

        // The upload listeners add their getDownloadUrl tasks to pendingTasks, so the record is written once those are done too.
        allTasks.continueWithTask(uploaded -> Tasks.whenAllComplete(pendingTasks)).addOnCompleteListener(new UploadCompleteListener(this, map, daysCount,
                arch, uid, unit, docId, notId));

    }



    /**
     * Removes, in place, every url and name pair whose name would resolve outside dir. It walks
     * from the end so that a removal never shifts an index still to be visited. It removes the
     * same index from both lists so they stay aligned.
     */
    private static void keepNamesInsideDir(String dir, List<String> urls, List<String> names) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (!isInsideDir(dir, names.get(i))) {
                urls.remove(i);
                names.remove(i);
            }
        }
    }

    /**
     * Returns true only if dir/name, after resolving "." and "..", lies strictly below dir. With
     * dir /m, "scan.jpg" gives /m/scan.jpg and true; "../m2/x" gives /m2/x, which fails against
     * "/m/" even though it starts with "/m". "." resolves to /m itself and gives false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (name == null) {
            return false;
        }
        try {
            // Canonical paths resolve "." and ".." so that both sides can be compared as plain
            // strings.
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // Adding the separator stops a sibling folder such as /m2 from passing as lying inside
            // /m.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches urls one at a time, recursing from the completion callback: the head pair is
     * downloaded, recorded and removed, and then the rest follow. urls and names are parallel
     * lists and are consumed in place. When the last file finishes, the job ends with a done
     * notification, the docId off the list, a broadcast and a lower task count.
     */
    public final void downloadFiles(List<String> urls, String exDir, List<String> names, int notId, String docId, MutableLiveData<Integer> progress) {
        if (urls.size() > 0) {
            String urlStr = urls.get(0);
            String name = names.get(0);
            // PRDownloader saves the file as exDir/name, the same path that is recorded below.
            final DownloadRequestBuilder requestBuilder = PRDownloader.download(urlStr, exDir, name);
            DownloadRequest request = requestBuilder.build();

            // Listeners that ignore progress, start and resume events.
            request.setOnProgressListener(new EmptyProgressListener());

            request.setOnStartOrResumeListener(new EmptyStartListener());
            request.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    final File file = new File(exDir + "/" + names.get(0));
                    editor.putString(urls.get(0),
                            Uri.fromFile(file).toString()).commit();
                    // The head pair is removed only after it is recorded, because the get(0) calls
                    // above still refer to it.
                    urls.remove(0);
                    names.remove(0);

                    long runProgress = docProgress.get(docId) - progress.getValue();
                    long max = docProgress.get(docId);

                    showProgressNotification(notId, runProgress, max, "Downloading:", "download");

                    doneCount = doneCount + 1;
                    progress.setValue(progress.getValue() - 1);


                    // The last file ends the job; otherwise the next head pair is started.
                    if (urls.size() == 0) {
                        showDoneNotification(UploadService.this, "Done downloading", notId);
                        docIds.remove(docId);
                        Intent intent = new Intent("changingDocId").putExtra("docIds", docIds);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        changeNumberOfTasks(-1);
                    } else {
                        downloadFiles(urls, exDir, names, notId, docId, progress);
                    }
                }

                @Override
                public void onError(com.downloader.Error error) {

                }
            });
        }
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * The service is only started through intents; binding is not supported, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Intent actions that onStartCommand dispatches on.
     */
    public final static String ACTION_UPLOAD = "action_upload";
    public final static String ACTION_UPLOAD_NOTE = "action_upload_note";

    public final static String ACTION_DOWNLOAD = "action_download";
    public final static String ACTION_DOWNLOAD_NOTE = "action_download_note";

    /**
     * Actions that buildFilter matches, together with "changingDocId".
     */
    public final static String UPLOAD_COMPLETED = "upload_completed";
    public final static String UPLOAD_ERROR = "upload_error";

    /**
     * Filter for receivers of this service's broadcasts. The "changingDocId" broadcasts here are
     * sent through LocalBroadcastManager, so a receiver using this filter has to be registered
     * there to get them.
     */
    public static IntentFilter buildFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_COMPLETED);
        filter.addAction(UPLOAD_ERROR);
        filter.addAction("changingDocId");
        return filter;
    }


}
