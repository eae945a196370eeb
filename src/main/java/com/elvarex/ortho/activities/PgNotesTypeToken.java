/*
 * Type token for decoding the notes JSON that ViewPgNotesActivity receives in its intent, keeping
 * key order.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;
import com.google.gson.reflect.TypeToken;

public final class PgNotesTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
