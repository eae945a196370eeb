package app.listing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import model.Note;

// Orders notes newest first
public final class NoteDateComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        Note p1 = (Note) o1;
        Note p2 = (Note) o2;
        String dateString1 = p1.date;
        String dateString2 = p2.date;
        // Dates must match the Date.toString form, e.g. "Mon Jan 01 10:00:00 +0000 2024".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        try {
            Date firstDate = sdf.parse(dateString1);
            Date secondDate = sdf.parse(dateString2);
            if (firstDate.before(secondDate)) {
                // An earlier first date sorts after the second, giving newest first.
                return 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal dates and unparsable strings both return -1, so the order is not symmetric for
        // them.
        return -1;
    }
}
