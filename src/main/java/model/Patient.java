package model;

import java.util.LinkedHashMap;

/**
 * A patient or a new admission as the lists hold it: the form data (with the record's id under
 * data["docId"]["docId"].value) and its state in the list. The upload service stores it in Firestore
 * as these fields, and the lists read "data" and "daysCount" back.
 */
public class Patient {
    /**
     * Group -> field -> item, the same shape as a form from AdmissionStore.
     */
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data;
    /**
     * The form's day counter; for example, two presses on incCount store 2.
     */
    public int daysCount;
    // Discharged, kept in the archive table or collection.
    public Boolean archived = false;
    /**
     * A primitive, so it starts false. PinnedFirstComparator puts pinned patients first.
     */
    public boolean pinned;
    // Drawn in the highlight colours; set while the upload service is sending the record.
    public Boolean highlighted = false;
    // The upload service still has the record in its queue: the card shows a spinner.
    public Boolean uploading = false;

    /**
     * archived stays false.
     */
    public Patient(LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data) {
        this.data = data;
    }

    public Patient(LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> data, boolean archived) {
        this.data = data;
        this.archived = archived;
    }

    /**
     * true shows the card's spinner.
     */
    public void setUploaded(Boolean uploading) {
        this.uploading = uploading;
    }
}
