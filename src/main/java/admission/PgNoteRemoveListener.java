/*
 * Deletes one attachment from a PG note field in an AddPgNotesActivity. The tapped name is removed
 * from the adapter's list. The matching map under notes, found by the field's group and field
 * name, is then cut down to the names left in that list, and the adapter is redrawn.
 */
package admission;

import android.view.View;

import com.elvarex.ortho.activities.AddPgNotesActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import model.AdmissionItem;

/**
 * Delete handler for PG note attachments; "images" and "docs" are singled out, every other type
 * prunes the others map.
 */
public final class PgNoteRemoveListener implements View.OnClickListener {
    public final PgNoteAttachmentAdapter adapter;
    public final int position;

    public PgNoteRemoveListener(PgNoteAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Done before pruning, so the removed name's entry fails the membership test below.
        adapter.items.remove(position);
        // Keep only the entries whose names are still listed in the adapter
        if (adapter.type.equals("images")) {
            // Throws ClassCastException if the adapter's context is any other type.
            AddPgNotesActivity activity = (AddPgNotesActivity) adapter.context;
            AdmissionItem field = adapter.field;
            String fieldName = field.fieldName;
            String groupName = field.groupName;
            List<String> items = adapter.items;
            // Holds a copy because the stored map is cleared before refilling; images {a: x, b: y}
            // with items [b] becomes {b: y}.
            HashMap map = new HashMap<>();
            // Throws if records has no entry for groupName or fieldName.
            HashMap images = activity.notes.get(groupName).get(fieldName).images;
            for (String name : (Set<String>) images.keySet()) {
                map.put(name, (String) images.get(name));
            }
            activity.notes.get(groupName).get(fieldName).images.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    activity.notes.get(groupName).get(fieldName).images.put(name, (String) map.get(name));
                }
            }
        } else if (adapter.type.equals("docs")) {
            AddPgNotesActivity activity = (AddPgNotesActivity) adapter.context;
            LinkedHashMap<String, String> docs = activity.notes.get(adapter.field.groupName).get(adapter.field.fieldName).docs;
            // The key set is a live view of the map, so retainAll deletes entries in place without
            // a copy; with docs {p: 1, q: 2} and items [q], docs becomes {q: 2}, and the
            // LinkedHashMap keeps survivors in insertion order.
            docs.keySet().retainAll(adapter.items);
        } else {
            AddPgNotesActivity activity = (AddPgNotesActivity) adapter.context;
            AdmissionItem field = adapter.field;
            String fieldName = field.fieldName;
            String groupName = field.groupName;
            List<String> items = adapter.items;
            HashMap map = new HashMap<>();
            // Other types filter links with the same copy, clear and refill steps as images.
            HashMap<String, String> others = activity.notes.get(groupName).get(fieldName).links;
            for (String name : others.keySet()) {
                map.put(name, (String) others.get(name));
            }
            activity.notes.get(groupName).get(fieldName).links.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    activity.notes.get(groupName).get(fieldName).links.put(name, (String) map.get(name));
                }
            }
        }
        // Rebinds every row, giving each delete button a listener with its current position.
        adapter.notifyDataSetChanged();
    }
}
