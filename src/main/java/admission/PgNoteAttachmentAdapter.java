/*
 * Lists the attachment names of one PG note field as rows with a label and a delete button.
 * Binding gives each button a PgNoteRemoveListener with this adapter and the row position. That
 * listener removes the name from items, prunes the matching map in the AddPgNotesActivity notes,
 * and asks this adapter to redraw. items is the caller's list, held by reference.
 */
package admission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.R;

import java.util.ArrayList;
import java.util.List;

import model.AdmissionItem;

public final class PgNoteAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items;
    /**
     * "images" and "docs" pick those maps; any other value picks links.
     */
    public final String type;
    /**
     * The remove listener casts this to AddPgNotesActivity, so it must be that activity.
     */
    public final Context context;
    /**
     * Its group and field names locate the note entry whose attachment maps are pruned.
     */
    public final AdmissionItem field;

    public PgNoteAttachmentAdapter(Context context, ArrayList items, AdmissionItem field, String type) {
        super();
        this.context = context;
        this.items = items;
        this.field = field;
        this.type = type;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_imagelist, parent, false);
        new PgNoteAttachmentViewHolder(itemView);
        return new PgNoteAttachmentViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PgNoteAttachmentViewHolder viewHolder = (PgNoteAttachmentViewHolder) holder;
        viewHolder.textView.setText(items.get(position));
        viewHolder.deleteButton.setOnClickListener(new PgNoteRemoveListener(this, position));
    }

    public static final class PgNoteAttachmentViewHolder extends RecyclerView.ViewHolder {
        public final Button deleteButton;
        public final TextView textView;

        public PgNoteAttachmentViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delBtn);
            textView = itemView.findViewById(R.id.text1);
        }
    }
}
