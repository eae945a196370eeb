package app.upload;

import androidx.lifecycle.Observer;

import com.elvarex.ortho.service.UploadService;

import model.Note;

/**
 * Watches the count of files still uploading for one note and stores the note once that
 * count reaches zero.
 */
public final class IdObserver implements Observer<Integer> {

    public final String unit;
    public final UploadService uploadService;
    public final String docId;
    public final Note note;
    public final int notificationId;

    @Override
    public void onChanged(Integer remaining) {
        // once no uploads remain, store the note document
        if (remaining == 0) {
            // The collection joins userId, "-note-" and the unit, so user "u1" and unit "ward" give
            // "u1-note-ward". docId names the note's document.
            uploadService.firestore.collection(uploadService.userId + "-note-" + unit).document(docId).set(note).addOnSuccessListener(new DocumentAddedListener(this));
        }
    }

    public IdObserver(UploadService uploadService, String unit, String docId, Note note, int notificationId) {
        this.uploadService = uploadService;
        this.unit = unit;
        this.docId = docId;
        this.note = note;
        this.notificationId = notificationId;
    }
}
