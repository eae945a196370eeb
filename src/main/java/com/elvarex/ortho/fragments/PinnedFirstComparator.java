/*
 * Compares Patient objects by their pinned flag alone, casting raw Objects.
 */
package com.elvarex.ortho.fragments;

import java.util.Comparator;

import model.Patient;

/**
 * Puts pinned patients first.
 */
public class PinnedFirstComparator implements Comparator {
    @Override
    public int compare(Object arg0, Object arg1) {
        Patient a1 = (Patient) arg0;
        Patient a2 = (Patient) arg1;
        int res = 0;
        // Equal flags give 0, preserving order under stable sorts; pinned before unpinned gives
        // -1.
        res = a1.pinned == a2.pinned ? 0 : a1.pinned ? -1 : 1;
        return res;
    }
}
