/*
 * Gson type token describing a string-keyed map of string-keyed maps of admission items.
 */
package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;

public class AdmissionMapType extends com.google.gson.reflect.TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
