package admission;

/**
 * Shows the shared progress dialog when the download starts.
 */
public final class ShowDownloadDialogCallback implements f3.c_2 {

  public ShowDownloadDialogCallback(ImageShareClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public void a() {
    clickListener.adapter.progressDialog.show();
  }

  public final ImageShareClickListener clickListener;
}
