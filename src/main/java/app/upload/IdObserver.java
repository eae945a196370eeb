package app.upload;

import androidx.lifecycle.Observer;

import com.elvarex.ortho.service.UploadService;

import model.Note;

/**
 * Watches the count of files still uploading for one note and stores the note's metadata once that
 * count reaches zero.
 */
public final class IdObserver implements Observer<Integer> {

    public final String docId;
    public final UploadService uploadService;
    public final String fileName;
    public final Note metadata;
    public final int index;

    @Override
    public void onChanged(Integer length) {
        // once no uploads remain, store the note document
        if (length.intValue() == 0) {
            // The path joins userId, "-note-" and docId, so user "u1" and doc "7" give
            // "u1-note-7". fileName is the inner key.
            uploadService.firestore.collection(uploadService.userId + "-note-" + docId).document(fileName).set(metadata).addOnSuccessListener(new DocumentAddedListener(this));
        }
    }

    public IdObserver(UploadService uploadService, String docId, String fileName, Note metadata, int index) {
        this.uploadService = uploadService;
        this.docId = docId;
        this.fileName = fileName;
        this.metadata = metadata;
        this.index = index;
    }
}
