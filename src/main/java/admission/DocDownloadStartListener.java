/*
 * Shows the adapter's shared progress dialog whenever a document download starts or resumes;
 * DocDownloadCallback hides it again on completion.
 */
package admission;

import com.downloader.OnStartOrResumeListener;

public final class DocDownloadStartListener implements OnStartOrResumeListener {

    public final MediaDocItemClickListener listener;

    public DocDownloadStartListener(MediaDocItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStartOrResume() {

        listener.adapter.progressDialog.show();
    }
}
