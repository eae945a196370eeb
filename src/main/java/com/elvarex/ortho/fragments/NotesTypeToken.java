/*
 * Gives Gson the generic HashMap-of-LinkedHashMap type used to parse each stored note row.
 */
package com.elvarex.ortho.fragments;

import java.util.HashMap;
import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;
import model.AdmissionItem;

public final class NotesTypeToken extends TypeToken<HashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
