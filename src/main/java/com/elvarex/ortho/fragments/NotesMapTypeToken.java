package com.elvarex.ortho.fragments;

import java.util.LinkedHashMap;

import r7.b_2;
import models.AdmissionItem;

/**
 * Captures LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>, which keeps the insertion
 * order of the entries.
 */
public final class NotesMapTypeToken extends b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
