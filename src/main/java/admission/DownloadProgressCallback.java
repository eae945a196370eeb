package admission;

/**
 * Keeps the dialog open while progress.a differs from progress.b and closes it once they are
 * equal.
 */
public final class DownloadProgressCallback implements f3.b_2 {

  public DownloadProgressCallback(ImageShareClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void a(f3.d progress) {
    if (progress.a != progress.b) {
      if (!clickListener.adapter.progressDialog.isShowing()) {
        clickListener.adapter.progressDialog.show();
      }
    } else {
      clickListener.adapter.progressDialog.dismiss();
    }
  }

  public final ImageShareClickListener clickListener;
}
