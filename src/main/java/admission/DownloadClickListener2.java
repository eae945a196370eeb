package admission;

import android.content.Intent;
import android.view.View;

import com.elvarex.ortho.service.UploadService;
import com.google.gson.Gson;

/**
 * Starts UploadService to download the note that was at position when the card was bound.
 */
public final class DownloadClickListener2
  implements View.OnClickListener
{
  public DownloadClickListener2(NoteAdapter adapter, int position)
  {
    
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View view)
  {
    // The note is sent to the service as a string produced by ia.h_2.f.
    this.adapter.context.startService(new Intent(this.adapter.context, UploadService.class).putExtra("data", new Gson().toJson(this.adapter.notes.get(this.position))).setAction("action_download_note"));
  }
  
  public final NoteAdapter adapter;
  
  public final int position;
}
