/*
 * Handles a tap on a thumbnail by building one URI per path in the callback's list. It passes
 * them, with the tapped position, paths and names, to the MediaListAdapter's image viewer. The
 * media adapter's usePrefStore flag decides how each path becomes a URI. Either the path is turned
 * into a FileProvider content URI, or a URI remembered in default shared preferences is used when
 * its file still exists.
 */
package admission;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import database.DatabaseHelper;

/**
 * Opens the image viewer at the tapped thumbnail with every item of the list; holder.getAdapterPosition() gives its
 * position.
 */
public final class ThumbnailClickListener implements View.OnClickListener{
    @Override
    public void onClick(View view) {

        ImageListAdapter.ImageListCallback callback = adapter.callback;
        // Read at click time, so it reflects moves since binding. It indexes the callback's paths
        // and names and the built URI array alike.
        int pos = holder.getAdapterPosition();

        // The stored callback must be a MediaListAdapter.ImageCallback. Its paths and names, not
        // the ImageListAdapter's lists, supply the URIs.
        MediaListAdapter.ImageCallback cb = (MediaListAdapter.ImageCallback) callback;
        MediaListAdapter mAdapter = cb.adapter;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAdapter.context);
        Uri[] images;
        Context context = mAdapter.context;
        boolean usePrefStore = mAdapter.usePrefStore;
        List<String> paths = cb.paths;
        List<String> names = cb.names;

        String uripath;
        Uri uri;
        // Shared index that fills either array in list order, so slot k always matches path k.
        int i = 0;
        if (!usePrefStore) {
            // The opened database is not used here, and is closed at once.
            new DatabaseHelper(context).getReadableDatabase().close();
            String name = names.get(pos);
            String path = paths.get(pos);
            uripath = path.replace("file://", "");
            File f = new File(uripath);
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f);
            images = new Uri[paths.size()];
            List<String> paths2 = paths;


            for (String imagePath : paths2) {

                uripath = imagePath.replace("file://", "");
                File imageFile = new File(uripath);
                Uri uri2 = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
                images[i++] = uri2;


            }

            mAdapter.showImageViewer(images, pos, paths2, names);
        } else {
            Uri[] images2 = new Uri[paths.size()];

            SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(context);



            for (String s : paths) {
                Uri uri2 = Uri.parse(s);
                // Each path doubles as a preference key. A missing key yields the empty default,
                // and the path's own URI is then used.
                String storedPath = sp2.getString(s, "");


                if (storedPath.length() > 0) {
                    Uri storedUri = Uri.parse(storedPath);
                    String storedFilePath = storedUri.getPath();

                    File file = new File(storedFilePath);
                    // A stored URI is used only when its path names an existing file. Otherwise
                    // the URI parsed from the original path is kept.
                    if (file.exists()) {
                        images2[i++] = storedUri;
                    } else {

                        images2[i++] = uri2;
                    }

                } else {
                    images2[i++] = uri2;
                }

            }
            mAdapter.showImageViewer(images2, pos, paths, names);
        }


    }
    public final ImageListAdapter adapter;
    public final ImageListAdapter.ImageViewHolder holder;
    public ThumbnailClickListener(ImageListAdapter adapter,ImageListAdapter.ImageViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }
}
