package admission;

/**
 * Keeps the dialog visible while received and total differ; does not dismiss it.
 */
public final class DocDownloadProgressListener implements f3.b_2 {

    public final DocItemClickListener listener;

    public DocDownloadProgressListener(DocItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(f3.d progress) {

        if (progress.a != progress.b) {

            if (!listener.adapter.progressDialog.isShowing()) {
                listener.adapter.progressDialog.show();
            }
        }
    }
}
