/*
 * Starts a download of one patient's files when the card's download button is tapped, by sending
 * that patient's data as Gson JSON and its docId to UploadService.
 */
package admission;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvarex.ortho.service.UploadService;
import com.google.gson.Gson;

public final class DownloadClickListener implements View.OnClickListener {
    public final PatientAdapter adapter;
    public final int position;

    public DownloadClickListener(PatientAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        Context con=adapter.context;
        // The position was captured when the card was bound and is looked up in visibleItems at
        // tap time.
        con.startService(
                new Intent(adapter.context, UploadService.class)
                        .putExtra("data",new Gson().toJson(adapter.visibleItems.get(position).data))
                        .putExtra("docId",adapter.visibleItems.get(position).data.get("docId").get("docId").value)
                        .setAction(UploadService.ACTION_DOWNLOAD)
        );
    }
}
