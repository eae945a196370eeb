package admission;

/**
 * Shows the dialog while the download is incomplete and hides it once received equals total.
 */
public final class ShareDownloadProgressListener implements f3.b_2 {

    public final ShareClickListener listener;

    public ShareDownloadProgressListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(f3.d progress) {

        if (progress.a != progress.b) {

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
