/*
 * Gson type token for a map of string keys to maps of AdmissionItem values, both kept in insertion
 * order.
 */
package app.listing;

import model.AdmissionItem;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class DocumentMapType extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> { }
