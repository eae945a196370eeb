/*
 * Shares the picture currently shown in the image viewer. It takes the index from the adapter's
 * selectedIndex, builds the local path as mediaDir plus the name, and offers that file through a
 * share chooser when it exists. Otherwise it downloads the key at that index into that path with
 * PRDownloader and lets ShareDownloadCallback share it once done, while the other two listeners
 * drive the adapter's progress dialog.
 */
package admission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class ShareClickListener implements View.OnClickListener {

    public final MediaListAdapter adapter;

    /**
     * Download URLs, index-aligned with fileNames and with the viewer's pictures.
     */
    public final List keys;

    public final List fileNames;

    public final Intent shareIntent;

    public final Uri[] imageUris;

    /**
     * The index the viewer opened on; ShareDownloadCallback uses it, while onClick follows
     * selectedIndex instead.
     */
    public final int position;

    public ShareClickListener(MediaListAdapter adapter, List<String> keys, List<String> fileNames, Intent shareIntent, Uri[] imageUris, int position) {
        this.adapter = adapter;
        this.keys = keys;
        this.fileNames = fileNames;
        this.shareIntent = shareIntent;
        this.imageUris = imageUris;
        this.position = position;
    }

    @Override
    public void onClick(View v) {


        String url = (String) keys.get(adapter.selectedIndex);
        String fileName = (String) fileNames.get(adapter.selectedIndex);
        String dirName = adapter.mediaDir;
        String filePath = dirName + "/" + fileName;
        File file = new File(filePath);
        // Names resolving outside mediaDir make the tap do nothing.
        if (!isInDirectory(dirName, file)) {
            return;
        }
        Context context = adapter.context;
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

        if(file.exists()) {

            shareIntent.setType("image/jpeg");
            // The stream points at the local file through the FileProvider, replacing the viewer
            // URI the page listener put there.
            shareIntent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file));
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            DownloadRequestBuilder requestBuilder = PRDownloader.download(url, dirName, fileName);

            DownloadRequest downloadRequest = requestBuilder.build();
            downloadRequest.setOnProgressListener(new ShareDownloadProgressListener(this));
            downloadRequest.setOnStartOrResumeListener(new ShareDownloadStartListener(this));
            downloadRequest.start(new ShareDownloadCallback(this, file));
        }

    }

    /**
     * Same canonical prefix check as the document listener: with base /m/media, ../x.jpg resolves
     * to /m/x.jpg and fails, and so does /m/media2/x.jpg because of the appended separator.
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
