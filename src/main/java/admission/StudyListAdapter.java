/*
 * Shows a filterable list of studies as cards. Each study maps group names to items, and the card
 * reads the study name and date from its "Main" group. items is the list being shown and allItems
 * is the full list; both start as the same list passed in. StudyFilter replaces items with a
 * filtered list, or with allItems again. Each holder's click handler passes the study at the
 * tapped position to the listener.
 */
package admission;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.R;
import com.elvarex.ortho.fragments.PgNotesFragmentOffline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import androidx.cardview.widget.CardView;
import model.AdmissionItem;

public final class StudyListAdapter extends RecyclerView.Adapter implements Filterable
{

    /**
     * Replaced by each filter result; positions in binding and in clicks refer to this list.
     */
    public List<HashMap<String, LinkedHashMap<String, AdmissionItem>>> items;
    public final StudyItemClickListener clickListener;
    public final List<HashMap<String, LinkedHashMap<String, AdmissionItem>>> allItems;
    /**
     * Extra top margin in pixels, as setMargins takes them, added above the first card only; it is
     * 0 until something assigns it.
     */
    public int topOffset;

    public StudyListAdapter(ArrayList<HashMap<String, LinkedHashMap<String, AdmissionItem>>> studies, PgNotesFragmentOffline.StudyClickListener listener) {
        this.items = studies;
        allItems = studies;
        clickListener = listener;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view, parent, false);
        StudyListAdapter.StudyViewHolder viewHolder = new StudyListAdapter.StudyViewHolder(itemView);
        // Opens the study when its card is clicked.
        itemView.setOnClickListener(new StudyItemClickAdapter(this,viewHolder));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final StudyListAdapter.StudyViewHolder viewHolder = (StudyListAdapter.StudyViewHolder) holder;
        String study = items.get(position).get("Main").get("study").value;
        viewHolder.nameView.setText(study);
        // Serial numbers are one-based positions in the current list, so after filtering the first
        // match shows 1.
        String serial = String.valueOf(position + 1);
        viewHolder.serialView.setText(serial);


        viewHolder.patientTextView.setText("Study");

        // Margins are reset on every bind because holders are recycled, and a card once drawn
        // first would otherwise keep the extra offset. The top margin is derived from the bottom
        // margin: with bottom 8 and topOffset 56 the first card's top is 64 and every other card's
        // top is 8.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) viewHolder.cardView.getLayoutParams();
        if (viewHolder.getAdapterPosition() == 0) {
            params.setMargins(params.leftMargin, params.bottomMargin + topOffset, params.rightMargin, params.bottomMargin);
        } else {
            params.setMargins(params.leftMargin, params.bottomMargin, params.rightMargin, params.bottomMargin);
        }
        // The date is optional: if Main or its datetime entry is missing, the date text is empty.
        String dateText = "";
        if(items.get(position).containsKey("Main") && items.get(position).get("Main").containsKey("datetime")) {
            dateText = items.get(position).get("Main").get("datetime").value;
        }
        viewHolder.dateView.setText(dateText);

    }

    @Override
    public Filter getFilter() {
        return new StudyFilter(this);
    }

    /**
     * Declares no methods; the constructor assigns a PgNotesFragmentOffline.StudyClickListener to
     * a field of this type, so that listener must be assignable to it.
     */
    public interface StudyItemClickListener {
    }

    public static final class StudyViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView serialView;
        public final CardView cardView;
        public final TextView patientTextView;
        public final TextView dateView;

        public StudyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            nameView = view.findViewById(R.id.patientName);
            serialView = view.findViewById(R.id.serialNumber);
            patientTextView = view.findViewById(R.id.patienttext);
            dateView = view.findViewById(R.id.datetv);
        }
    }

    public final class StudyFilter extends Filter {
        public final StudyListAdapter adapter;

        public StudyFilter(StudyListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public FilterResults performFiltering(CharSequence searchQuery) {
            final List<HashMap<String, LinkedHashMap<String, AdmissionItem>>> filteredList;
            int searchQueryLength = searchQuery.length();
            // An empty query restores the full list without copying it. Any other query keeps, in
            // their original order, the studies whose name contains it regardless of case; for
            // example "knee" matches "Knee MRI".
            if (searchQueryLength == 0) {
                filteredList = adapter.allItems;
            } else {
                filteredList = new ArrayList<>();
                final String filterPattern = searchQuery.toString().toLowerCase();
                for (HashMap<String, LinkedHashMap<String, AdmissionItem>> item : adapter.allItems) {
                    if (item.get("Main").get("study").value.toLowerCase(Locale.ROOT).contains(filterPattern.toLowerCase(Locale.ROOT))) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; the whole list is redrawn, so serial numbers
            // and the first card's margin follow the new order.
            adapter.items = (List<HashMap<String, LinkedHashMap<String, AdmissionItem>>>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
