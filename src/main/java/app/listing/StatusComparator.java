package app.listing;

import java.util.Comparator;

import model.Patient;

/**
 * Patients whose status is true come first; equal statuses keep the same rank.
 */
public class StatusComparator implements Comparator<Patient> {
    @Override
    public int compare(Patient patient, Patient otherPatient) {

        // status is a boxed Boolean compared with equals, so a null status here throws.
        if (patient.archived.equals(otherPatient.archived))
            return 0;
        if (patient.archived && !otherPatient.archived)
            return -1;
        return 1;
    }
}
