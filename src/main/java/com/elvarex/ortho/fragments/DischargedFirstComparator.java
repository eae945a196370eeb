package com.elvarex.ortho.fragments;

import java.util.Comparator;

import za.Patient;

/**
 * Puts discharged patients first. Two patients who are both not discharged give 1 in either order,
 * so the comparator is not symmetric for them.
 */
public class DischargedFirstComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        Patient a1 = (Patient) arg0;
        Patient a2 = (Patient) arg1;
        int res = 0;
        res = a1.discharged && a2.discharged ? 0 : a1.discharged && !a2.discharged ? -1 : 1;
        return res;
    }
}
