package store;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * The empty forms the app fills in: kind 3 is the patient form, kind 4 the PG note. Every call
 * returns a new map, so a screen can keep one as its template and fill in another.
 */
public class AdmissionStore {
    /**
     * Only 4 is checked; any other value, 3 included, gives the patient form.
     */
    public final int kind;

    public AdmissionStore(int kind) {
        this.kind = kind;
    }

    /**
     * A new map on every call, so editing one form never changes another.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> create() {
        return template();
    }

    // Groups and their fields in the order the form shows them; the lists read
    // Biography.name/datetime (patients) and Main.study/datetime (PG notes).
    private LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> template() {
        LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> form = new LinkedHashMap<>();
        // The PG note has the group Main, and every other kind has Biography.
        if (kind == 4) {
            LinkedHashMap<String, AdmissionItem> main = new LinkedHashMap<>();
            main.put("study", item("Main", "study", "Study"));
            main.put("datetime", item("Main", "datetime", "Date"));
            form.put("Main", main);
        } else {
            LinkedHashMap<String, AdmissionItem> biography = new LinkedHashMap<>();
            biography.put("name", item("Biography", "name", "Name"));
            biography.put("datetime", item("Biography", "datetime", "Date"));
            form.put("Biography", biography);
        }
        return form;
    }

    /**
     * Every field starts with an empty value, and its type is also its label. The type "Date"
     * marks the datetime fields.
     */
    private static AdmissionItem item(String groupName, String fieldName, String type) {
        AdmissionItem item = new AdmissionItem("");
        item.groupName = groupName;
        item.fieldName = fieldName;
        item.type = type;
        return item;
    }
}
