package app.listing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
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

        // The Locale.US pattern must match how datetime strings are stored. A string that fails to
        // parse returns -1.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);


        try {


            if (date1 == null || date2 == null)
                return -1;

            // A later date sorts first. Equal dates return -1, not 0.
            if (sdf.parse(date1).before(sdf.parse(date2))) {
                return 1;
            } else {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;

    }
}
