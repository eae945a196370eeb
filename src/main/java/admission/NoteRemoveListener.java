/*
 * Deletes one attachment from a note being edited in a NoteEditor. It removes the tapped name from
 * the adapter's list, then rebuilds the note's images, docs or links map so that only entries
 * named in the list remain. After pruning images or docs it also refreshes the editor's
 * attachmentAdapter; after links it invalidates attachmentView. This adapter is redrawn last in
 * every case.
 */
package admission;

import android.view.View;

import com.elvarex.ortho.activities.NoteEditor;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class NoteRemoveListener implements View.OnClickListener {
    public final NoteAttachmentAdapter adapter;
    public final int position;

    public NoteRemoveListener(NoteAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Must come first: the filter below keeps only keys still in items, so the removed name's
        // entry is dropped.
        adapter.items.remove(position);
        // Keep only the entries whose names are still listed in the adapter
        if (adapter.type.equals("images")) {
            NoteEditor editor = (NoteEditor) adapter.context;
            List<String> items = adapter.items;
            // Copy of the note's map, needed because the original is cleared before refilling;
            // with images {r: u, s: v} and items [s], images ends as {s: v}.
            HashMap map = new HashMap<>();
            HashMap<String, String> images = editor.note.images;
            for (String name : images.keySet()) {
                map.put(name, (String) images.get(name));
            }
            editor.note.images.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    editor.note.images.put(name, (String) map.get(name));
                }
            }
            editor.attachmentAdapter.notifyDataSetChanged();
        } else if (adapter.type.equals("docs")) {
            NoteEditor editor = (NoteEditor) adapter.context;
            List<String> items = adapter.items;
            HashMap map = new HashMap<>();
            HashMap<String, String> docs = editor.note.docs;
            for (String name : docs.keySet()) {
                map.put(name, (String) docs.get(name));
            }
            editor.note.docs.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    editor.note.docs.put(name, (String) map.get(name));
                }
            }
            editor.attachmentAdapter.notifyDataSetChanged();
        } else {
            // Any type other than the two above prunes links with the same steps.
            NoteEditor editor = (NoteEditor) adapter.context;
            List<String> items = adapter.items;
            HashMap map = new HashMap<>();
            HashMap<String, String> others = editor.note.links;
            for (String name : others.keySet()) {
                map.put(name, (String) others.get(name));
            }
            editor.note.links.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    editor.note.links.put(name, (String) map.get(name));
                }
            }
            editor.attachmentView.invalidate();
        }
        // Rebinds all rows so that each delete listener carries its row's current position.
        adapter.notifyDataSetChanged();
    }
}
