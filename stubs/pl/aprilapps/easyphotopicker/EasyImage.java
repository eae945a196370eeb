// Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served here; listed in the README). openChooser
// starts a real chooser for result: the system document picker for images (several at once when allowed) with
// the camera offered beside it. handleActivityResult copies what was picked into files under the cache dir and
// hands them to the callbacks; a camera photo is also copied into the public Pictures/<folder name> when asked.
// The camera writes through the app's FileProvider "<package>.provider", whose paths must hold
// <cache-path path="EasyImage/"/>.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * openChooser and handleActivityResult must be called in that order on the same instance, because
 * the pending camera file lives only in its cameraFile field. handleActivityResult takes a
 * non-empty camera file as a photo, and otherwise takes data or clip data in the result as picked
 * documents.
 */
public class EasyImage {
    private static final int REQUEST_CHOOSER = 34961;

    /** What handleActivityResult reports back. */
    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static class Builder {
        private final Context context;
        private String folderName = "EasyImage";
        private boolean allowMultiple;
        /**
         * This value is stored but never read, so the camera always appears beside the document
         * picker, whatever type is set; in the library the chooser type decides what is offered.
         */
        private ChooserType chooserType = ChooserType.CAMERA_AND_DOCUMENTS;
        private boolean copyImagesToPublicGalleryFolder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public Builder setChooserType(ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copyImagesToPublicGalleryFolder) {
            this.copyImagesToPublicGalleryFolder = copyImagesToPublicGalleryFolder;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }

    private final Context context;
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean copyImagesToPublicGalleryFolder;
    private File cameraFile;

    private EasyImage(Builder builder) {
        context = builder.context.getApplicationContext();
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
        copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
    }

    public void openChooser(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        Intent chooser = Intent.createChooser(pick, null);

        cameraFile = new File(workDir(), UUID.randomUUID() + ".jpg");
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cameraFile);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        camera.setClipData(ClipData.newRawUri(null, output));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {camera});

        activity.startActivityForResult(chooser, REQUEST_CHOOSER);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent resultIntent, Activity activity,
            Callbacks callbacks) {
        if (requestCode != REQUEST_CHOOSER) {
            return;
        }
        // Only the camera writes the prepared file, so a non-empty one means a photo was taken.
        boolean shot = cameraFile != null && cameraFile.length() > 0;
        boolean picked = !shot && resultIntent != null
                && (resultIntent.getData() != null || resultIntent.getClipData() != null);
        MediaSource source = shot ? MediaSource.CAMERA_IMAGE : picked ? MediaSource.DOCUMENTS : MediaSource.CHOOSER;
        if (resultCode != Activity.RESULT_OK || (!picked && !shot)) {
            discardCameraFile();
            callbacks.onCanceled(source);
            return;
        }
        try {
            List<MediaFile> files = new ArrayList<>();
            if (picked) {
                discardCameraFile();
                ClipData clip = resultIntent.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        files.add(new MediaFile(copyToWorkDir(activity.getContentResolver(), clip.getItemAt(i).getUri())));
                    }
                } else {
                    files.add(new MediaFile(copyToWorkDir(activity.getContentResolver(), resultIntent.getData())));
                }
            } else {
                files.add(new MediaFile(cameraFile));
                if (copyImagesToPublicGalleryFolder) {
                    copyToGallery(cameraFile);
                }
                cameraFile = null;
            }
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), source);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    private File workDir() {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    private void discardCameraFile() {
        if (cameraFile != null) {
            cameraFile.delete();
            cameraFile = null;
        }
    }

    private File copyToWorkDir(ContentResolver resolver, Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (extension == null && cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                String name = cursor.getString(0);
                extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null;
            }
        }
        File file = new File(workDir(), UUID.randomUUID() + (extension == null ? "" : "." + extension));
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            copy(input, output);
        }
        return file;
    }

    /** Best effort: the picked file is the result either way, so a failed gallery copy is only logged. */
    private void copyToGallery(File photo) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName);
                ContentResolver resolver = context.getContentResolver();
                Uri target = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (target == null) {
                    throw new IOException("The media store refused " + photo.getName());
                }
                try (InputStream in = new FileInputStream(photo); OutputStream out = resolver.openOutputStream(target)) {
                    copy(in, out);
                }
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                dir.mkdirs();
                File target = new File(dir, photo.getName());
                try (InputStream in = new FileInputStream(photo); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                MediaScannerConnection.scanFile(context, new String[] {target.getAbsolutePath()}, null, null);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("EasyImage", "Could not copy " + photo + " to the gallery", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
