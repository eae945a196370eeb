package admission;

import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Completion handler that shares a freshly downloaded file.
 */
public final class ShareAfterDownloadCallback implements f3.a_2 {

  public ShareAfterDownloadCallback(ImageShareClickListener listener, File file) {
    this.clickListener = listener;
    this.file = file;
  }

  @Override
  public void a() {
  }

  @Override
  public void b() {
    clickListener.adapter.progressDialog.dismiss();
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    shareIntent.putExtra(
        Intent.EXTRA_STREAM,
        clickListener.imageUris[clickListener.position]);
    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // This replaces the stream set just above, so the provider uri for the downloaded file is what
    // gets shared.
    shareIntent.putExtra(
        Intent.EXTRA_STREAM,
        FileProvider.b(
            clickListener.adapter.context,
            file,
            clickListener.adapter.context.getApplicationContext().getPackageName() + ".provider"));
    clickListener.adapter.context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
  }

  public final File file;
  public final ImageShareClickListener clickListener;
}
