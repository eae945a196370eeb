package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.LabelRegistry;

/**
 * The phone's own store for offline work. Every table has the columns UUID and DATA: IMAGES and
 * DOCS hold the uri of a file under its UUID; for each unit in LabelRegistry, <unit> holds its
 * patients, <unit>_ARCHIVE its discharged patients and PG_<unit> its PG notes, a record as JSON per
 * row.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The version stays 1. Tables come from onOpen, so a new table needs no version change.
        super(context, "ortho.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are made in onOpen, which runs after onCreate and on every later open.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Making the tables on every open gives a unit added to LabelRegistry its tables too.
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        createTable(db, "IMAGES");
        createTable(db, "DOCS");
        // Each unit gets four tables. For example, unit1 gives unit1, unit1_ARCHIVE, PG_unit1 and
        // NOTES_unit1.
        for (String unit : LabelRegistry.instance.labels.values()) {
            createTable(db, unit);
            createTable(db, unit + "_ARCHIVE");
            createTable(db, "PG_" + unit);
            // The offline daily notes (NotesFragment, NoteEditor).
            createTable(db, "NOTES_" + unit);
        }
    }

    private static void createTable(SQLiteDatabase db, String table) {
        // IF NOT EXISTS lets this run on every open. The name is joined in unquoted, so a unit
        // name must be a plain SQL identifier.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (UUID TEXT, DATA TEXT)");
    }
}
