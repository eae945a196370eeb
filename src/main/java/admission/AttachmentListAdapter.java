/*
 * Shows a list of attachment strings, each with a delete button, in a RecyclerView. Each bind
 * hands a RemoveClickListener this adapter and the row's position. That listener removes the
 * string from items. It then trims the map that key selects on noteField's entry in the hosting
 * activity's data, so the list and the map hold the same keys.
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

public final class AttachmentListAdapter extends RecyclerView.Adapter {


    public final static class AttachmentViewHolder extends RecyclerView.ViewHolder {



        /**
         * Found once per inflated row and reused on every rebind of the holder.
         */
        public final Button deleteButton;
        public final TextView textView;

        public AttachmentViewHolder(View view) {
        	super(view);

            deleteButton = (Button) view.findViewById(R.id.delBtn);
            textView = (TextView) view.findViewById(R.id.text1);
    }

    }
    public final AdmissionItem noteField;
    /**
     * Selects which map of the field RemoveClickListener trims: "images" or "docs", and any other
     * value means links.
     */
    public final String key;
    public final Context context;
    /**
     * Kept as the same list object the caller passed in. RemoveClickListener removes entries from
     * it directly, so the caller's list shrinks too.
     */
    public final List<String> items;

    public AttachmentListAdapter(Context context,  List<String> items, AdmissionItem noteField,String key){

        this.items = items;
        this.context = context;
        this.noteField = noteField;
        this.key = key;
    }

    @Override
    public final int getItemCount()
    {
      return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      ((AttachmentViewHolder)holder).textView.setText(items.get(position));
      // The listener keeps the position as of this bind. After a removal the listener rebinds
      // every row, so the positions it captures stay current.
      RemoveClickListener listener = new RemoveClickListener(this, position);
      ((AttachmentViewHolder)holder).deleteButton.setOnClickListener(listener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_add_imagelist, parent, false);
      new AttachmentViewHolder(view);
      AttachmentViewHolder autoGenHolder = new AttachmentViewHolder(view);
      return autoGenHolder;
    }
}
