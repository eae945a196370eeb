package util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Firestore document's fields into JSON, so Gson can read it into the app's classes.
 */
public final class JsonParser {

    // Nested maps and lists become JSON objects and arrays.
    public static JSONObject toJsonObject(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // wrap turns maps and collections into JSON objects and arrays and keeps strings,
            // numbers and booleans. A value it cannot convert comes back null, and put then leaves
            // the key out.
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return json;
    }
}
