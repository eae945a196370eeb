/*
 * Orders notes newest first by parsing their date strings with a fixed US-locale pattern.
 */
package app.listing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import model.Note;

public class NoteDateComparator implements Comparator<Note> {
    @Override
    public int compare(Note o1, Note o2) {
        Date date1 = null;
        Date date2 = null;
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

        try {
            date1 = format.parse(o1.date);
            date2 = format.parse(o2.date);
            // An earlier first note returns 1, which places later dates ahead of earlier ones.
            if (date1.before(date2)) {
                return 1;
            }
            if (date1.equals(date2)) {
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when the first note is later, or when either date fails to parse.
        return -1;
    }
}
