/*
 * Opens a tapped document from an item's docs list, fetching it first when no local copy exists.
 * With the adapter's usePrefStore off, the tapped key is a UUID looked up in the DOCS table, whose
 * DATA column gives the file to open. With it on, the key is a download URL: a path stored in
 * preferences under that URL is tried first, then the same file name in the adapter's media
 * directory. Otherwise the file is downloaded there with PRDownloader, whose three listeners share
 * the adapter's progress dialog and open the file when done.
 */
package admission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

public final class MediaDocItemClickListener implements AdapterView.OnItemClickListener {

    public final MediaListAdapter adapter;

    /**
     * Per-row lookup keys, index-aligned with fileNames: DOCS UUIDs or download URLs, depending on
     * the adapter's usePrefStore.
     */
    public final List keys;

    /**
     * Display names of the rows; a name's extension picks the viewer's MIME type and, for
     * downloads, is also the target file name.
     */
    public final List fileNames;

    public MediaDocItemClickListener(MediaListAdapter adapter, ArrayList<String> keys, ArrayList<String> fileNames) {
        this.adapter = adapter;
        this.keys = keys;
        this.fileNames = fileNames;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Context context = adapter.context;

        if (!adapter.usePrefStore) {

            final DatabaseHelper helper = new DatabaseHelper(context);
            final SQLiteDatabase db = helper.getReadableDatabase();
            final String[] projection = null;
            final String sortOrder = null;
            final String selection = "UUID=?";
            final String groupBy = null, having = null;
            final String[] selectionArgs = {(String) keys.get(position)};
            @SuppressLint("Recycle") final Cursor cursor = db
                    .query("DOCS", projection,
                            selection, selectionArgs, groupBy,
                            having, sortOrder, null);

            // No matching row means the tap does nothing.
            if (cursor.moveToFirst()) {
                final String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
                final String picUrl = cursor.getString(cursor.getColumnIndex("DATA"));
                // DATA holds a URI string; only its path is used to reach the file, which
                // FileProvider then re-exposes under the authority package name plus .provider.
                Uri uri = Uri.parse(picUrl);
                String type = context.getContentResolver().getType(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(uri.getPath()));
                // The MIME type comes from the displayed name's extension, not from the stored
                // file; e.g. report.PDF gives pdf and so application/pdf.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaListAdapter.getFileExtension(adapter, (String) fileNames.get(position)));
                intent.setDataAndType(pdfUri,
                        mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } else {

            String url = (String) keys.get(position);
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            // A stored value must be longer than one character to be tried; shorter or missing
            // values skip straight to the media directory.
            if (mPrefs.contains(url) && !mPrefs.getString(url, "").isEmpty() && mPrefs.getString(url, "").length() > 1) {

                Uri uri = Uri.parse(mPrefs.getString(url, ""));

                // Only the path part of the stored URI is used; a stored path whose file has been
                // deleted falls through to the media directory.
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri pdfUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    intent.setData(pdfUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaListAdapter.getFileExtension(adapter, (String) fileNames.get(position)));
                    intent.setDataAndType(pdfUri, mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    // The stored file is open: no second viewer, and no download.
                    return;
                }
            }

            String fileName = (String) fileNames.get(position);

            String dirName = adapter.mediaDir;
            // The target is the media directory plus the display name, the same place a download
            // below writes to, so a second tap after a finished download opens the local copy.
            String filePath = dirName + "/" + fileName;
            File file = new File(filePath);
            // Names that resolve outside the media directory, such as ../x.pdf, are refused with
            // no feedback.
            if (!isInDirectory(dirName, file)) {
                return;
            }
            if (file.exists()) {

                Intent intent = new Intent(Intent.ACTION_VIEW);


                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

                intent.setData(uri);


                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaListAdapter.getFileExtension(adapter, (String) fileNames.get(position)));
                intent.setDataAndType(uri, mimeType);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(intent);
            } else {

                // this request object is built but never enqueued
                final Request request = new Request((String) keys.get(position), filePath);
                request.setPriority(Priority.HIGH);
                request.setNetworkType(NetworkType.ALL);
                request.addHeader("clientKey", "YOUR_CLIENT_KEY");

                // Any dialog still up from an earlier download is hidden first; the start listener
                // shows it again for this one.
                adapter.progressDialog.dismiss();

                // PRDownloader writes to dirName/fileName, which is exactly file, the path
                // DocDownloadCallback then opens.
                final DownloadRequestBuilder requestBuilder = PRDownloader.download((String) keys.get(position), dirName, fileName);

                final DownloadRequest downloadRequest = requestBuilder.build();
                downloadRequest.setOnProgressListener(new DocDownloadProgressListener(this));
                downloadRequest.setOnStartOrResumeListener(new DocDownloadStartListener(this));
                downloadRequest.start(new DocDownloadCallback(this, file, position));
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The base gets a
     * trailing separator so a sibling such as /data/media2/a.pdf is not taken as inside
     * /data/media; an IOException counts as outside.
     */
    private static boolean isInDirectory(String dirName, File file) {
        try {
            String base = new File(dirName).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
