/*
 * Shows the adapter's shared progress dialog as soon as an image download starts or resumes,
 * before any progress arrives.
 */
package admission;

import com.downloader.OnStartOrResumeListener;

public final class ShowDownloadDialogCallback implements OnStartOrResumeListener {

  public ShowDownloadDialogCallback(ImageShareClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onStartOrResume() {
    clickListener.adapter.progressDialog.show();
  }

  public final ImageShareClickListener clickListener;
}
