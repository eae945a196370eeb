/*
 * Nested LinkedHashMap type token that ViewPgNotesActivity uses when decoding notes rows read from
 * SQLite.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;
import com.google.gson.reflect.TypeToken;

public final class PgLoadTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
