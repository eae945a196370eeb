package com.elvarex.ortho.activities;

/**
 * Holds the note editor for the dialog listeners that act on its screen (OpenPdfClickListener).
 */
public class Owner {
    /**
     * Null until set; a listener reading it before then has no editor.
     */
    public NoteEditor editor;
}
