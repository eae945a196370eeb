/*
 * Captures Note as a runtime type that Gson can read through TypeToken.
 */
package app.upload;

import com.google.gson.reflect.TypeToken;

import model.Note;

public final class MapTypeProvider extends TypeToken<Note> {
}
