/*
 * Captures the full generic LinkedHashMap-of-LinkedHashMap type so Gson can read or write it.
 */
package com.elvarex.ortho.fragments;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;
import model.AdmissionItem;

public final class NotesMapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
