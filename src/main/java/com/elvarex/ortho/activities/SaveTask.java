package com.elvarex.ortho.activities;

import androidx.lifecycle.Observer;

/**
 * Watches the count of pending picture uploads and saves the note when it reaches 0; the save's
 * listeners reach the screen through it.
 */
public abstract class SaveTask implements Observer<Integer> {
    /**
     * One task per screen; the save's listeners act on it.
     */
    public final AddPgNotesActivity activity;

    public SaveTask(AddPgNotesActivity activity) {
        this.activity = activity;
    }
}
