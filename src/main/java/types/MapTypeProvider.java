package types;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * The type of a record (group to field to item), for reading a stored record with Gson.
 */
public final class MapTypeProvider extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
