/*
 * Shares the image currently shown in the viewer. The index comes from adapter.selectedPosition,
 * which the viewer updates on each page change, not from the start position this listener was
 * built with. If downloadDir already holds a file with that image's name, it is shared at once as
 * a JPEG through a FileProvider URI. Otherwise the image's path entry is downloaded there with
 * PRDownloader. DownloadProgressCallback and ShowDownloadDialogCallback drive the adapter's
 * progress dialog, and ShareAfterDownloadCallback shares the file when the download is done.
 */
package admission;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.List;

public final class ImageShareClickListener
    implements View.OnClickListener {

  public ImageShareClickListener(
      NoteAdapter adapter,
      List<String> imagefiles,
      List<String> imagenames,
      Intent shareIntent,
      Uri[] uri,
      int position) {
    this.adapter = adapter;
    this.paths = imagefiles;
    this.names = imagenames;
    this.shareIntent = shareIntent;
    this.imageUris = uri;
    this.position = position;
    
  }

  @Override
  public void onClick(View view) {
    String downloadFile = paths.get(adapter.selectedPosition);
    String fileName = names.get(adapter.selectedPosition);
    // The local file is downloadDir plus the image name, the same place the download below writes
    // to.
    String localPath = adapter.downloadDir + "/" + fileName;
    File file = new File(localPath);
    FileProvider.getUriForFile(
        adapter.context,
        adapter.context.getApplicationContext().getPackageName() + ".provider",
        file);

    if (file.exists()) {
      shareIntent.setType("image/jpeg");
      shareIntent.putExtra(
          Intent.EXTRA_STREAM,
          FileProvider.getUriForFile(
              adapter.context,
              adapter.context.getApplicationContext().getPackageName() + ".provider",
              new File(localPath)));
      adapter.context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
    } else {
      DownloadRequest downloadRequest = PRDownloader.download(downloadFile, adapter.downloadDir, fileName).build();
      downloadRequest.setOnProgressListener(new DownloadProgressCallback(ImageShareClickListener.this));
      downloadRequest.setOnStartOrResumeListener(new ShowDownloadDialogCallback(ImageShareClickListener.this));
      downloadRequest.start(new ShareAfterDownloadCallback(ImageShareClickListener.this, file));
    }
  }

  public final NoteAdapter adapter;
  public final List<String> paths;
  public final List<String> names;
  public final Intent shareIntent;
  /**
   * This is the start position given to the viewer, and ShareAfterDownloadCallback reads imageUris
   * at this index.
   */
  public final int position;
  public final Uri[] imageUris;
}
