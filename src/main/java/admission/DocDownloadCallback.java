/*
 * Finishes a document download started from the media list. When the downloader reports
 * completion, it hides the adapter's shared progress dialog and opens the saved file in an
 * external viewer through the app's FileProvider. It reads the adapter, and the file names indexed
 * by position, from the click listener that started the download.
 */
package admission;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;

import java.io.File;

public final class DocDownloadCallback implements OnDownloadListener {

    public final MediaDocItemClickListener listener;

    public final File file;

    public DocDownloadCallback(MediaDocItemClickListener listener, File file, int position) {
        this.listener = listener;
        this.file = file;
        this.position = position;
    }

    /**
     * Index into the listener's file names; the name at this index supplies the extension that
     * sets the viewer's MIME type.
     */
    public final int position;

    @Override
    public void onError(com.downloader.Error error) {

    }

    @Override
    public void onDownloadComplete() {


        listener.adapter.progressDialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = FileProvider.getUriForFile(listener.adapter.context, listener.adapter.context.getApplicationContext().getPackageName() + ".provider", file);

        intent.setData(uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaListAdapter.getFileExtension(listener.adapter, (String) listener.fileNames.get(position)));
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        listener.adapter.context.startActivity(intent);
    }
}
