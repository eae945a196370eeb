package admission;

/**
 * Shows the shared dialog when a document download starts.
 */
public final class DocDownloadStartListener implements f3.c_2 {

    public final DocItemClickListener listener;

    public DocDownloadStartListener(DocItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {

        listener.adapter.progressDialog.show();
    }
}
