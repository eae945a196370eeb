package app.listing;

import model.Note;

/**
 * Carries the Note type for deserializing a note from JSON.
 */
public final class NoteTypeToken extends r7.b_2<Note> {
}
