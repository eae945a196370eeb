/*
 * Captures the nested LinkedHashMap type so Gson can decode notes JSON with key order kept.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;
import com.google.gson.reflect.TypeToken;

public final class PatientNotesTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {

}
