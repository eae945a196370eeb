/*
 * Starts UploadService with its download-note action, passing the note at the bound position under
 * the extra data.
 */
package admission;

import android.content.Intent;
import android.view.View;

import com.elvarex.ortho.service.UploadService;
import com.google.gson.Gson;

public final class NoteDownloadClickListener
  implements View.OnClickListener
{
  public NoteDownloadClickListener(NoteAdapter adapter, int position)
  {
    
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View view)
  {
    // The note is sent to the service as Gson JSON.
    this.adapter.context.startService(new Intent(this.adapter.context, UploadService.class).putExtra("data", new Gson().toJson(this.adapter.notes.get(this.position))).setAction(UploadService.ACTION_DOWNLOAD_NOTE));
  }
  
  public final NoteAdapter adapter;
  
  /**
   * This is the bind-time index into adapter.notes, read only when the button is tapped.
   */
  public final int position;
}
