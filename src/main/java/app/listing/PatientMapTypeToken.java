package app.listing;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * Carries the nested map type so Gson-style deserialization keeps insertion order.
 * A type token for the nested field map (section to field to item), used when parsing archive
 * documents.
 */
public class PatientMapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
    public PatientMapTypeToken() {
    }
}
