package admission;

/**
 * Shows the shared dialog when an image download starts.
 */
public final class ShareDownloadStartListener implements f3.c_2 {

    public final ShareClickListener listener;

    public ShareDownloadStartListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {

        listener.adapter.progressDialog.show();
    }
}
