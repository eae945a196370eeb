/*
 * Shows the attachment names of one admission field as a list of rows, each with a text label and
 * a delete button, for one attachment type. When a row is bound, its button gets an
 * AdmissionRemoveListener that holds this adapter and the row position. That listener edits items
 * and the activity's stored attachments, then asks this adapter to redraw. The items list is kept
 * by reference, so removals also change the list the caller passed in.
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

public final class AdmissionAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> items;
    /**
     * Picks which stored map a delete prunes: "images", "docs", or links for any other value.
     */
    public final String type;
    public final Context context;
    /**
     * Supplies the group and field names the remove listener uses to find the stored attachment
     * maps.
     */
    public final AdmissionItem field;

    public AdmissionAttachmentAdapter(Context context, ArrayList items, AdmissionItem field, String type) {
        super();
        this.context = context;
        this.items = items;
        this.field = field;
        this.type = type;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_imagelist, parent, false);
        new AdmissionAttachmentViewHolder(itemView);
        return new AdmissionAttachmentViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdmissionAttachmentViewHolder viewHolder = (AdmissionAttachmentViewHolder) holder;
        viewHolder.textView.setText(items.get(position));
        viewHolder.deleteButton.setOnClickListener(new AdmissionRemoveListener(this, position));
    }

    public static final class AdmissionAttachmentViewHolder extends RecyclerView.ViewHolder {
        public final Button deleteButton;
        public final TextView textView;

        public AdmissionAttachmentViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(R.id.delBtn);
            this.textView = itemView.findViewById(R.id.text1);
        }
    }
}
