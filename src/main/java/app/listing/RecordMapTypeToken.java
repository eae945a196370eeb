/*
 * Holds the generic section-map type so Gson can parse maps of AdmissionItem values.
 */
package app.listing;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

import model.AdmissionItem;

public final class RecordMapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
    public RecordMapTypeToken() {
    }
}
