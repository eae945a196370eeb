package admission;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Completion callback for a document download: hides the dialog and opens the saved file.
 */
public final class DocDownloadCallback implements f3.a_2 {

    public final DocItemClickListener listener;

    public final File file;

    public DocDownloadCallback(DocItemClickListener listener, File file, int position) {
        this.listener = listener;
        this.file = file;
        this.position = position;
    }

    public final int position;

    @Override
    public void a() {

    }

    @Override
    public void b() {


        listener.adapter.progressDialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = FileProvider.getUriForFile(listener.adapter.context, file, listener.adapter.context.getApplicationContext().getPackageName() + ".provider");

        intent.setData(uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Type comes from the list's display name, not from the downloaded file.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MediaListAdapter.getFileExtension(listener.adapter, (String) listener.fileNames.get(position)));
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        listener.adapter.context.startActivity(intent);
    }
}
