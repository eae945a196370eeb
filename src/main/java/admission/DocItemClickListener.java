/*
 * Opens a note's document when its row in the docs list is tapped. When the adapter's offlineMode
 * is false, the tapped value is matched against the UUID column of the DOCS table, and the DATA
 * URI of the first matching row is opened as a PDF through a FileProvider. When offlineMode is
 * true, the file is looked for under the adapter's download directory. If it is there, it is
 * offered to an app chooser. Otherwise it is downloaded with PRDownloader while the adapter's
 * shared progress dialog is shown, and it is opened once the download completes.
 */
package admission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

public final class DocItemClickListener implements AdapterView.OnItemClickListener {

  /**
   * Both lists are indexed by row position, so each needs an entry for every row of the list this
   * listener is set on. NoteAdapter fills them in a single pass over one map, which keeps index i
   * of both lists on the same entry.
   */
  public DocItemClickListener(NoteAdapter adapter, ArrayList<String> uuids, ArrayList<String> filePaths) {
    this.adapter = adapter;
    this.uuids = uuids;
    this.filePaths = filePaths;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    if (!adapter.offlineMode) {
      Context context = adapter.context;
      DatabaseHelper helper = new DatabaseHelper(context);
      SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
      // The value in the tapped row is the key compared with the UUID column.
      String uuid = uuids.get(position);
      Cursor cursor = sqLiteDatabase.query(
          "DOCS", null, // select all columns
          "UUID=?", // where columns
          new String[] { uuid }, // where columns value
          null, null, null, null);

      // Only the first matching row is used, and a tap with no matching row does nothing.
      if (cursor.moveToFirst()) {
        @SuppressLint("Range") int uuid_index = cursor.getColumnIndex("UUID");
        String uuid2 = cursor.getString(uuid_index);
        @SuppressLint("Range") int data_index = cursor.getColumnIndex("DATA");
        String data = cursor.getString(data_index);

        // DATA holds a URI string, and only its path part builds the File. getUriForFile throws if
        // that path lies outside the provider's configured roots.
        Uri uri2 = Uri.parse(data);
        String extension = context.getContentResolver().getType(uri2);

        // To open file with specific program
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
            FileProvider.getUriForFile(context, "com.elvarex.ortho.provider", new File(uri2.getPath())),
            "application/pdf");
        // The read grant lets the receiving viewer open the content URI without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
      }
    } else {
      String uuid = uuids.get(position);
      // In this branch the uuids entry is the download URL and the filePaths entry is the file
      // name. So the local copy lives at downloadDir/name; for example, name report.pdf gives
      // downloadDir/report.pdf.
      String downloadFile = uuid;
      String currentFile = filePaths.get(position);
      String localPath = adapter.downloadDir + "/" + currentFile;
      File file = new File(localPath);

      Context context = adapter.context;
      // A copy already on disk is opened at once through the chooser rather than fetched again.
      if (file.exists()) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
            FileProvider.getUriForFile(context, adapter.context.getApplicationContext().getPackageName() + ".provider", file));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
        adapter.context.startActivity(chooser);
      } else {

        Request request = new Request(downloadFile, localPath);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.addHeader("clientKey", "YOUR_CLIENT_KEY");

        // Closing any dialog still showing lets the listeners below reopen it for this download.
        adapter.progressDialog.dismiss();
        // PRDownloader writes to the same directory and name that built localPath, so the captured
        // file points at the result once the download completes.
        DownloadRequest downloadRequest = PRDownloader.download(downloadFile, adapter.downloadDir, currentFile).build();
        downloadRequest.setOnProgressListener(new OnProgressListener() {
          @Override
          public void onProgress(Progress progress) {
            // Each progress event that arrives before the byte counts match reopens the dialog if
            // it is not showing.
            if (progress.currentBytes != progress.totalBytes) {
              if (!adapter.progressDialog.isShowing()) {
                adapter.progressDialog.show();
              }
            }
          }
        });
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
          @Override
          public void onStartOrResume() {
            adapter.progressDialog.show();
          }
        });
        downloadRequest.start(new OnDownloadListener() {

          @Override
          public void onError(com.downloader.Error error) {
          }

          @Override
          public void onDownloadComplete() {
            // The dialog is closed before the downloaded file is handed to the chooser.
            adapter.progressDialog.dismiss();
            launchFile();
          }

          // To open file with specific program
          private void launchFile() {
            // This is the same chooser launch as for a file already on disk, using the File
            // captured before the download started.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                FileProvider.getUriForFile(context,
                    adapter.context.getApplicationContext().getPackageName() + ".provider", file));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
            adapter.context.startActivity(chooser);
          }

        });
      }

    }

  }

  public final List<String> uuids;
  public final List<String> filePaths;
  public final NoteAdapter adapter;
}
