package app.listing;

import model.Note;

/**
 * Carries the Note type so that JSON can be deserialized into it.
 */
public class NoteTypeToken extends r7.b_2<Note> {
}
