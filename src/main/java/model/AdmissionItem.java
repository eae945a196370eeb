package model;

import java.util.LinkedHashMap;

/**
 * One field of a form (a patient record, an admission, a PG note). Forms are kept as
 * LinkedHashMap<groupName, LinkedHashMap<fieldName, AdmissionItem>> and stored as JSON (Gson) in
 * SQLite and Firestore, so these field names are the stored keys.
 */
public class AdmissionItem {
    // The field's label, shown as its hint; "Date" makes it a date-and-time field.
    public String type;
    /**
     * groupName and fieldName repeat the keys this item is stored under in its form.
     */
    public String groupName;
    public String fieldName;
    /**
     * The entered text. AdmissionStore starts every field at "".
     */
    public String value;
    // Time of the last edit, in the "EEE MMM dd HH:mm:ss yyyy" (Locale.US) form.
    public String updatedAt;
    // File name -> uri of each picture; an uploaded one holds its https:// download URL.
    public LinkedHashMap<String, String> images = new LinkedHashMap<>();
    // File name -> position of each picture, recorded before an upload so the viewer keeps the order.
    public LinkedHashMap<String, Integer> imageOrder;
    // File name -> uri of each document (offline: the UUID of its row in the DOCS table).
    public LinkedHashMap<String, String> docs = new LinkedHashMap<>();
    // Link text -> "link".
    public LinkedHashMap<String, String> links = new LinkedHashMap<>();

    /**
     * Only value is set here. type, groupName, fieldName and updatedAt stay null, images, docs and
     * links start empty, and imageOrder stays null.
     */
    public AdmissionItem(String value) {
        this.value = value;
    }
}
