/*
 * Gson type token that keeps the full generic type of a two-level String-keyed map of
 * AdmissionItem at runtime.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;
import com.google.gson.reflect.TypeToken;

public final class NestedMapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
