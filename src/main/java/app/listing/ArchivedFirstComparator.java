package app.listing;

import java.util.Comparator;

import model.Patient;

/**
 * Archived patients come first; equal flags keep the same rank.
 */
public class ArchivedFirstComparator implements Comparator<Patient> {
    @Override
    public int compare(Patient patient, Patient otherPatient) {

        // archived is a boxed Boolean compared with equals, so a null flag here throws.
        if (patient.archived.equals(otherPatient.archived))
            return 0;
        // The flags differ at this point. -1 puts the archived patient ahead of the other one.
        if (patient.archived && !otherPatient.archived)
            return -1;
        return 1;
    }
}
