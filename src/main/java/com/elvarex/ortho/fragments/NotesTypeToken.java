package com.elvarex.ortho.fragments;

import java.util.HashMap;
import java.util.LinkedHashMap;

import r7.b_2;
import models.AdmissionItem;

/**
 * Captures the generic type HashMap<String, LinkedHashMap<String, AdmissionItem>> for JSON
 * parsing.
 */
public final class NotesTypeToken extends b_2<HashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
