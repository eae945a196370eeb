/*
 * Keeps the adapter's shared progress dialog visible while a document download is short of its
 * total bytes, re-showing it if hidden; at completion it does nothing and leaves dismissal to
 * DocDownloadCallback.
 */
package admission;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public final class DocDownloadProgressListener implements OnProgressListener {

    public final MediaDocItemClickListener listener;

    public DocDownloadProgressListener(MediaDocItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Progress progress) {

        if (progress.currentBytes != progress.totalBytes) {

            if (!listener.adapter.progressDialog.isShowing()) {
                listener.adapter.progressDialog.show();
            }
        }
    }
}
