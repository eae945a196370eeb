package app.listing;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * Carries the nested map type so Gson-style deserialization keeps insertion order.
 */
public class PatientMapTypeToken extends r7.b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
