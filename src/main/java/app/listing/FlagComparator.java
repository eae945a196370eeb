/*
 * Orders patients so pinned ones sort before unpinned ones; two patients with the same pinned flag
 * compare equal.
 */
package app.listing;

import java.util.Comparator;

import model.Patient;

public class FlagComparator implements Comparator<Patient> {
    @Override
    public int compare(Patient patient, Patient otherPatient) {

        if (patient.pinned == otherPatient.pinned)
            return 0;
        if (patient.pinned)
            return -1;
        return 1;
    }
}
