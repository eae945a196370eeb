/*
 * Handles a tap on the delete button of an admission field's attachment row. It removes the tapped
 * name from the adapter's list. It then finds the activity's records for the field's group and
 * field name and rebuilds the images, docs or links map so that only names still in the list keep
 * their entries. Finally it redraws the list. The adapter's context must be an
 * AddAdmissionActivity.
 */
package admission;

import android.view.View;

import com.elvarex.ortho.activities.AddAdmissionActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import model.AdmissionItem;

public final class AdmissionRemoveListener implements View.OnClickListener {
    public final AdmissionAttachmentAdapter adapter;
    /**
     * Row index captured when the row was bound; it is used as a list index, not as a name.
     */
    public final int position;

    public AdmissionRemoveListener(AdmissionAttachmentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Runs before the pruning below, so the removed name is no longer in items when the map is
        // filtered and its entry is dropped.
        adapter.items.remove(position);
        // Keep only the entries whose names are still listed in the adapter
        if (adapter.type.equals("images")) {
            // Throws ClassCastException if the adapter was built with any other Context.
            AddAdmissionActivity activity = (AddAdmissionActivity) adapter.context;
            AdmissionItem field = adapter.field;
            String fieldName = field.fieldName;
            String groupName = field.groupName;
            List<String> items = adapter.items;
            // Temporary copy of the stored map, needed because the stored map is cleared and then
            // refilled from it; for example images {a: x, b: y} with items now [a] ends as {a: x}.
            HashMap map = new HashMap<>();
            // Assumes records holds both groupName and fieldName; a missing key makes get return
            // null and this line throws.
            HashMap images = activity.records.get(groupName).get(fieldName).images;
            for (String name : (Set<String>) images.keySet()) {
                map.put(name, (String) images.get(name));
            }
            activity.records.get(groupName).get(fieldName).images.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    activity.records.get(groupName).get(fieldName).images.put(name, (String) map.get(name));
                }
            }
        } else if (adapter.type.equals("docs")) {
            AddAdmissionActivity activity = (AddAdmissionActivity) adapter.context;
            AdmissionItem field = adapter.field;
            String fieldName = field.fieldName;
            String groupName = field.groupName;
            List<String> items = adapter.items;
            HashMap map = new HashMap<>();
            // Same copy, clear and refill steps as for images, applied to the docs map.
            HashMap<String, String> docs = activity.records.get(groupName).get(fieldName).docs;
            for (String name : docs.keySet()) {
                map.put(name, (String) docs.get(name));
            }
            activity.records.get(groupName).get(fieldName).docs.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    activity.records.get(groupName).get(fieldName).docs.put(name, (String) map.get(name));
                }
            }
        } else {
            // Any type other than "images" or "docs" prunes the links map with the same steps.
            AddAdmissionActivity activity = (AddAdmissionActivity) adapter.context;
            AdmissionItem field = adapter.field;
            String fieldName = field.fieldName;
            String groupName = field.groupName;
            List<String> items = adapter.items;
            HashMap map = new HashMap<>();
            HashMap<String, String> others = activity.records.get(groupName).get(fieldName).links;
            for (String name : others.keySet()) {
                map.put(name, (String) others.get(name));
            }
            activity.records.get(groupName).get(fieldName).links.clear();
            for (String name : (Set<String>) map.keySet()) {
                if (items.contains(name)) {
                    activity.records.get(groupName).get(fieldName).links.put(name, (String) map.get(name));
                }
            }
        }
        // Rebinds every visible row, which also gives each delete button a new listener carrying
        // its current position.
        adapter.notifyDataSetChanged();
    }
}
