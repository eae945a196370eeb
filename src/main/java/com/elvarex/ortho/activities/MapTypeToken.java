/*
 * Gson type token for a note: group name to field name to AdmissionItem, insertion-ordered.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;
import model.AdmissionItem;

public final class MapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
