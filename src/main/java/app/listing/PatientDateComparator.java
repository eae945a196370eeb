package app.listing;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import model.Patient;

/**
 * Puts patients that have a Biography datetime before those without one. Dates are sorted newest
 * first.
 */
public final class PatientDateComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Patient x = (Patient)o1;
        Patient y = (Patient)o2;

        if ((x.data.get("Biography") == null || x.data.get("Biography").get("datetime") == null) && (y.data.get("Biography") == null || y.data.get("Biography").get("datetime") == null))
            return 0;
        if ((x.data.get("Biography") != null && x.data.get("Biography").get("datetime") != null) && (y.data.get("Biography") == null || y.data.get("Biography").get("datetime") == null))
            return -1;
        if ((x.data.get("Biography") == null || x.data.get("Biography").get("datetime") == null) && (y.data.get("Biography") != null && y.data.get("Biography").get("datetime") != null))
            return 1;

        String date1 = x.data.get("Biography").get("datetime").value;
        String date2 = y.data.get("Biography").get("datetime").value;

        // The Locale.US pattern must match how datetime strings are stored. A date that is missing or
        // fails to parse counts as the oldest, and two such dates as equal.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
        Date first = date1 == null ? null : sdf.parse(date1, new ParsePosition(0));
        Date second = date2 == null ? null : sdf.parse(date2, new ParsePosition(0));

        if (first == null || second == null)
            return first == second ? 0 : first == null ? 1 : -1;

        // A later date sorts first; equal dates are equal.
        return second.compareTo(first);

    }
}
