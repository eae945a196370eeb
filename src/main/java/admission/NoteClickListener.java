package admission;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks up the note by the holder's position at click time, which stays correct after items are
 * filtered or rebound.
 */
public final class NoteClickListener
    implements View.OnClickListener {

  public NoteClickListener(NoteAdapter adapter, NoteAdapter.NoteViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    // A tap while a layout is pending has no position, and is ignored.
    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
    adapter.listener.onNoteSelected(adapter.notes.get(holder.getAdapterPosition()));
  }

  public final NoteAdapter.NoteViewHolder holder;
  public final NoteAdapter adapter;
}
