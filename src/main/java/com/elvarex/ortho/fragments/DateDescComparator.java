/*
 * Sorts note maps, keyed by section then item, newest first by parsing the value of the "datetime"
 * item in the "Main" section.
 */
package com.elvarex.ortho.fragments;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import model.AdmissionItem;

public final class DateDescComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Map<String, Map<String, AdmissionItem>> m1 = (Map<String, Map<String, AdmissionItem>>) o1;
        Map<String, Map<String, AdmissionItem>> m2 = (Map<String, Map<String, AdmissionItem>>) o2;

        // A missing "Main" section or "datetime" item on either side returns 0, so the pair counts
        // as equal.
        if (m1.get("Main") == null || m1.get("Main").get("datetime") == null) {
            return 0;
        }
        if (m2.get("Main") == null || m2.get("Main").get("datetime") == null) {
            return 0;
        }
        String s1 = m1.get("Main").get("datetime").value;
        String s2 = m2.get("Main").get("datetime").value;
        // Locale.US matches the English day and month names this pattern expects.
        DateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
        // A null value on either side returns -1 before any parsing, whichever side it is on.
        if (s1 == null || s2 == null) {
            return -1;
        }
        try {
            Date d1 = formatter.parse(s1);
            Date d2 = formatter.parse(s2);
            // An earlier o1 returns 1, which puts it after o2; equal dates return 0. Parse failures
            // return -1.
            if (d1.before(d2)) {
                return 1;
            }
            if (d1.equals(d2)) {
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when o1 is later than o2, which puts o1 first, or after a parse failure.
        return -1;
    }
}
