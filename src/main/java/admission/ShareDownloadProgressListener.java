/*
 * Keeps the adapter's shared progress dialog up while a share download is short of its total
 * bytes, and dismisses it once the counts match, before ShareDownloadCallback dismisses it again.
 */
package admission;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public final class ShareDownloadProgressListener implements OnProgressListener {

    public final ShareClickListener listener;

    public ShareDownloadProgressListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Progress progress) {

        if (progress.currentBytes != progress.totalBytes) {

            if (!listener.adapter.progressDialog.isShowing()) {
                listener.adapter.progressDialog.show();
            }
        }
        else
        {
            listener.adapter.progressDialog.dismiss();
        }
    }
}
