package app.listing;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * A type token for the nested field map (section to field to item), used when parsing archive
 * documents.
 */
public final class PatientMapTypeToken extends r7.b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
    public PatientMapTypeToken() {
    }
}
