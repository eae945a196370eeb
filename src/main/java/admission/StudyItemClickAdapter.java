package admission;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.fragments.PgNotesFragmentOffline;

import java.util.HashMap;
import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * Forwards a card click to the listener as the map for the study that is bound at that moment.
 */
public final class StudyItemClickAdapter implements View.OnClickListener {
    public final StudyListAdapter adapter;
    public final StudyListAdapter.StudyViewHolder holder;

    public StudyItemClickAdapter(StudyListAdapter adapter, StudyListAdapter.StudyViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {

       StudyListAdapter.StudyItemClickListener listener = adapter.clickListener;
       // The position is read at click time, not at creation, because the holder may have been
       // rebound to another row. getAdapterPosition returns NO_POSITION, which is -1, while a
       // layout is pending: such a tap is ignored.
       if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
       HashMap<String, LinkedHashMap<String, AdmissionItem>> item = adapter.items.get(holder.getAdapterPosition());
        // The listener field is declared as the empty interface, so it must actually be a
        // PgNotesFragmentOffline.StudyClickListener. The constructor only accepts that type.
        PgNotesFragmentOffline.StudyClickListener clickListener = (PgNotesFragmentOffline.StudyClickListener)listener; // Note the cast
        clickListener.onItemClick(item);
    }



}
