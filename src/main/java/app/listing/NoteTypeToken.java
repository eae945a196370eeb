/*
 * Gson type token for Note, used when NoteListFragment turns Firestore documents into notes.
 */
package app.listing;

import com.google.gson.reflect.TypeToken;

import model.Note;

public final class NoteTypeToken extends TypeToken<Note> {
}
