/*
 * Shows the adapter's shared progress dialog when a share download starts or resumes; the progress
 * and completion listeners hide it.
 */
package admission;

import com.downloader.OnStartOrResumeListener;

public final class ShareDownloadStartListener implements OnStartOrResumeListener {

    public final ShareClickListener listener;

    public ShareDownloadStartListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartOrResume() {

        listener.adapter.progressDialog.show();
    }
}
