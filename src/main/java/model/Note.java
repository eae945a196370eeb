package model;

import java.util.LinkedHashMap;

/**
 * A daily or OT note, stored in Firestore (and handed between screens) as JSON of these fields.
 */
public class Note {
    // The note's document id, which the upload service also lists while it uploads the note.
    public String docId;
    public String title;
    public String content;
    // When the note was written, in Date.toString() form.
    public String date;
    // File name -> uri of each picture; an uploaded one holds its https:// download URL.
    public LinkedHashMap<String, String> images = new LinkedHashMap<>();
    // File name -> uri of each document.
    public LinkedHashMap<String, String> docs = new LinkedHashMap<>();
    // Link text -> "link".
    public LinkedHashMap<String, String> links = new LinkedHashMap<>();
    // The upload service still has the note in its queue, so it cannot be opened yet.
    public Boolean uploading = false;

    // True while the upload is pending, as uploading.
    public Boolean isUploaded() {
        return uploading;
    }

    /**
     * Passing true marks the note as still in the upload queue.
     */
    public void setUploaded(Boolean uploading) {
        this.uploading = uploading;
    }
}
