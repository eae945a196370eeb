package util;

import android.icu.text.SimpleDateFormat;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
 * Small helpers the form screens share.
 */
public final class DateStorage {

    // Parses a date written with the forms' "EEE MMM dd HH:mm:ss yyyy" format.
    public static Date parseDate(SimpleDateFormat format, String text) throws ParseException {
        return format.parse(text);
    }

    // Puts a saved item into a template group.
    public static <K, V> void copyItem(Map<K, V> map, K key, V value) {
        map.put(key, value);
    }
}
