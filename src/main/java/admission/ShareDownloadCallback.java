/*
 * Completes a share that needed a download: hides the adapter's shared progress dialog and opens a
 * share chooser for the downloaded file as image/jpeg, using a provider URI for the file
 * ShareClickListener computed.
 */
package admission;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;

import java.io.File;

public final class ShareDownloadCallback implements OnDownloadListener {

    public final ShareClickListener listener;

    public final File file;

    @Override
    public void onError(com.downloader.Error error) {

    }

    @Override
    public void onDownloadComplete() {


        listener.adapter.progressDialog.dismiss();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, listener.imageUris[listener.position]);
        sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // This second EXTRA_STREAM replaces the viewer URI set above, so the chooser receives the
        // downloaded file.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(listener.adapter.context, listener.adapter.context.getApplicationContext().getPackageName() + ".provider", file));

        listener.adapter.context.startActivity(Intent.createChooser(sharingIntent, "Share Image"));
    }

    public ShareDownloadCallback(ShareClickListener listener, File file) {

        this.listener = listener;
        this.file = file;
    }
}
