package admission;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

/**
 * Keeps the dialog open while progress.currentBytes differs from progress.totalBytes and closes it once they are
 * equal.
 */
public final class DownloadProgressCallback implements OnProgressListener {

  public DownloadProgressCallback(ImageShareClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void onProgress(Progress progress) {
    if (progress.currentBytes != progress.totalBytes) {
      if (!clickListener.adapter.progressDialog.isShowing()) {
        clickListener.adapter.progressDialog.show();
      }
    } else {
      clickListener.adapter.progressDialog.dismiss();
    }
  }

  public final ImageShareClickListener clickListener;
}
