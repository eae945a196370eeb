/*
 * Finishes a share that had to wait for a download. On completion it closes the adapter's progress
 * dialog and opens a chooser that sends the downloaded file as an image/jpeg stream, through a
 * FileProvider URI with read permission granted.
 */
package admission;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.downloader.OnDownloadListener;

import java.io.File;

public final class ShareAfterDownloadCallback implements OnDownloadListener {

  public ShareAfterDownloadCallback(ImageShareClickListener listener, File file) {
    this.clickListener = listener;
    this.file = file;
  }

  @Override
  public void onError(com.downloader.Error error) {
  }

  @Override
  public void onDownloadComplete() {
    clickListener.adapter.progressDialog.dismiss();
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    shareIntent.putExtra(
        Intent.EXTRA_STREAM,
        clickListener.imageUris[clickListener.position]);
    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // This replaces the stream put above, so the item shared is the downloaded file, not imageUris
    // at the listener's start position.
    shareIntent.putExtra(
        Intent.EXTRA_STREAM,
        FileProvider.getUriForFile(
            clickListener.adapter.context,
            clickListener.adapter.context.getApplicationContext().getPackageName() + ".provider",
            file));
    clickListener.adapter.context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
  }

  public final File file;
  public final ImageShareClickListener clickListener;
}
