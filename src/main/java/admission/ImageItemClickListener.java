/*
 * Turns a tap on a note's image row into the viewer shown by NoteAdapter.showImageOptions, passing
 * one URI per image in list order with the tapped position as the start. When offlineMode is
 * false, each path becomes a FileProvider content URI. When it is true, each link is swapped for
 * the local URI stored under it in the default SharedPreferences, provided that file still exists.
 */
package admission;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseHelper;

public final class ImageItemClickListener implements AdapterView.OnItemClickListener {

  public ImageItemClickListener(NoteAdapter adapter, ArrayList<String> names, ArrayList<String> paths) {
    this.adapter = adapter;
    this.names = names;
    this.paths = paths;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    if (!adapter.offlineMode) {
      Context context = adapter.context;
      DatabaseHelper helper = new DatabaseHelper(context);
      SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
      helper.close();
      String name = names.get(position);
      String path = paths.get(position);
      String filePath = path.replace("file://", "");
      File file = new File(filePath);
      Uri[] uri = new Uri[paths.size()];
      int index = 0;
      for (String path2 : paths) {
        path2 = path2.replace("file://", "");
        file = new File(path2);
        // The uri array keeps the order of paths, so the tapped position indexes the same image in
        // both.
        uri[index++] = FileProvider.getUriForFile(context, adapter.context.getApplicationContext().getPackageName()+".provider", file);
      }

      adapter.showImageOptions(uri, position, paths, names);

    } else {
      Uri[] uri = new Uri[paths.size()];
      int index = 0;
      SharedPreferences preferences
          = PreferenceManager.getDefaultSharedPreferences(adapter.context);

      // prefer a downloaded copy of each image when it still exists
      for (String link : paths) {
        Uri toImage = Uri.parse(link);

        // A link with no stored entry yields the empty default, so its remote URI is used.
        if (preferences.getString(link, "").length() > 0) {
          String stored = preferences.getString(link, "");
          Uri storedUri = Uri.parse(stored);

          // A stored entry whose file is gone falls back to the link itself.
          if (new File(storedUri.getPath()).exists()) {
            uri[index++] = storedUri;
          } else {
            uri[index++] = toImage;
          }
        } else {
          uri[index++] = toImage;
        }
      }

      adapter.showImageOptions(uri, position, paths, names);

    }
  }

  public final NoteAdapter adapter;
  public final List<String> names;
  public final List<String> paths;
}
