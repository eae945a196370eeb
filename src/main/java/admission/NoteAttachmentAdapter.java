/*
 * Lists a note's attachment names for one attachment type, as rows with a text label and a delete
 * button. Each bound row gets a NoteRemoveListener with this adapter and its position. That
 * listener removes the name from items, prunes the note held by the NoteEditor context, and
 * refreshes the views. items is the caller's list, held by reference rather than copied.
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

public final class NoteAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items;
    /**
     * "images" or "docs" select those maps in the remove listener; any other value selects links.
     */
    public final String type;
    /**
     * Must be a NoteEditor, since the remove listener casts it to one.
     */
    public final Context context;

    public NoteAttachmentAdapter(Context context, String type, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_imagelist, parent, false);
        new NoteAttachmentViewHolder(itemView);
        return new NoteAttachmentViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteAttachmentViewHolder viewHolder = (NoteAttachmentViewHolder) holder;
        viewHolder.textView.setText(items.get(position));
        viewHolder.deleteButton.setOnClickListener(new NoteRemoveListener(this, position));
    }

    public static final class NoteAttachmentViewHolder extends RecyclerView.ViewHolder {
        public final Button deleteButton;
        public final TextView textView;

        public NoteAttachmentViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delBtn);
            textView = itemView.findViewById(R.id.text1);
        }
    }
}
