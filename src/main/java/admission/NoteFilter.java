/*
 * Narrows the adapter's displayed notes to those whose title and content contain the query,
 * ignoring case. performFiltering builds the result from allNotes on the Filter's worker thread,
 * and publishResults installs it as adapter.notes on the UI thread and rebinds.
 */
package admission;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Note;

public final class NoteFilter
    extends Filter {

  public NoteFilter(NoteAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public Filter.FilterResults performFiltering(CharSequence charSequence) {
    List<Note> filteredList;
    // An empty query shows allNotes itself rather than a copy.
    if (charSequence.length() == 0) {
      filteredList = adapter.allNotes;
    } else {
      ArrayList<Note> matches = new ArrayList<>();
      String chars = charSequence.toString();
      String query = chars.toLowerCase();
      for (Note item : adapter.allNotes) {
        StringBuilder text=new StringBuilder();
        text.append(item.title);
        text.append(item.content);
        // Title and content are joined with nothing between them, so a query can match across the
        // joint. For example, title Knee and content xray give kneexray, which contains exray.
        String string=text.toString().toLowerCase(Locale.ROOT);
        if (string.contains(query.toLowerCase(Locale.ROOT))) {
          matches.add(item);
        }
      }
      filteredList = matches;
    }

    Filter.FilterResults filterResults = new Filter.FilterResults();
    filterResults.values = filteredList;

    return filterResults;
  }

  @Override
  public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
    // The adapter rebinds from the new list, so positions held by existing listeners refer to it.
    adapter.notes = (List) filterResults.values;
    adapter.notifyDataSetChanged();
  }

  public final NoteAdapter adapter;
}
