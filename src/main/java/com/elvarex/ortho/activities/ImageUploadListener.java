package com.elvarex.ortho.activities;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

/**
 * Handles one finished picture upload; the listener that files its download URL reaches the
 * screen, the picture's key and the pending count through it.
 */
public abstract class ImageUploadListener implements OnSuccessListener<Object> {
    public final AddPgNotesActivity activity;
    // Storage path of each upload -> the picture's key in its field's images map.
    public final Map<String, String> fieldNames;
    /**
     * The count SaveTask watches; the note is saved when it reaches 0, so each upload counted here
     * has to be taken off it when done.
     */
    public final MutableLiveData<Integer> pendingUploads;

    public ImageUploadListener(AddPgNotesActivity activity, Map<String, String> fieldNames, MutableLiveData<Integer> pendingUploads) {
        this.activity = activity;
        this.fieldNames = fieldNames;
        this.pendingUploads = pendingUploads;
    }
}
