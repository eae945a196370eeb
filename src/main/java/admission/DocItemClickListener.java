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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

/**
 * uuids and filePaths are parallel lists taken from the note's doc map.
 */
public final class DocItemClickListener implements AdapterView.OnItemClickListener {

  public DocItemClickListener(NoteAdapter adapter, ArrayList<String> uuids, ArrayList<String> filePaths) {
    this.adapter = adapter;
    this.uuids = uuids;
    this.filePaths = filePaths;
  }

  @Override
  public void onItemClick(AdapterView<?> pa, View view, final int position, long id) {
    // Online mode looks the document up in the DOCS table by UUID, and nothing happens when no row
    // matches. Offline mode opens or downloads the file in downloadDir.
    if (!adapter.offlineMode) {
      Context context = adapter.context;
      DatabaseHelper helper = new DatabaseHelper(context);
      SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
      String uuid = uuids.get(position);
      Cursor cursor = sqLiteDatabase.query(
          "DOCS", null, // select all columns
          "UUID=?", // where columns
          new String[] { uuid }, // where columns value
          null, null, null, null);

      if (cursor.moveToFirst()) {
        @SuppressLint("Range") int uuid_index = cursor.getColumnIndex("UUID");
        String uuid2 = cursor.getString(uuid_index);
        @SuppressLint("Range") int data_index = cursor.getColumnIndex("DATA");
        String data = cursor.getString(data_index);

        Uri uri2 = Uri.parse(data);
        String extension = context.getContentResolver().getType(uri2);

        // To open file with specific program
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is always application/pdf; the value returned by getType is not used.
        intent.setDataAndType(
            FileProvider.b(context, new File(uri2.getPath()), "com.elvarex.ortho.provider"),
            "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
      }
    } else {
      String uuid = uuids.get(position);
      String downloadFile = uuid;
      String currentFile = filePaths.get(position);
      // The local file is named after the map value, and the map key is used as the download
      // source.
      String localPath = adapter.downloadDir + "/" + currentFile;
      File file = new File(localPath);

      Context context = adapter.context;
      if (file.exists()) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
            FileProvider.b(context, file, adapter.context.getApplicationContext().getPackageName() + ".provider"));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "Choose an application to open with:");
        adapter.context.startActivity(chooser);
      } else {

        // This request is built but never submitted.
        ob.l request = new ob.k_2(downloadFile, localPath);
        request.d = 1;
        request.e = 2;
        request.c.put("clientKey", "YOUR_CLIENT_KEY");

        // Any dialog still open from an earlier download is closed before this one starts.
        adapter.progressDialog.dismiss();
        l3.d downloadTask = new l3.d(downloadFile, adapter.downloadDir, currentFile);
        l3.a_2 taskBuilder = new l3.a_2(downloadTask);
        taskBuilder.k = new f3.b_2() {
          @Override
          public void a(f3.d progress) {
            // Unlike DownloadProgressCallback, this never closes the dialog on progress; it is
            // only closed on completion.
            if (progress.a != progress.b) {
              if (!adapter.progressDialog.isShowing()) {
                adapter.progressDialog.show();
              }
            }
          }
        };
        taskBuilder.m = new f3.c_2() {
          @Override
          public void a() {
            adapter.progressDialog.show();
          }
        };
        taskBuilder.d(new f3.a_2() {

          @Override
          public void a() {
          }

          @Override
          public void b() {
            adapter.progressDialog.dismiss();
            launchFile();
          }

          // To open file with specific program
          private void launchFile() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(
                FileProvider.b(context, file,
                    adapter.context.getApplicationContext().getPackageName() + ".provider"));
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
