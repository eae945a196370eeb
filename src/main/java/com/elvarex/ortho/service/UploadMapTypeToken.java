/*
 * Gson type for record JSON read for upload: section to field to AdmissionItem.
 */
package com.elvarex.ortho.service;

import java.util.LinkedHashMap;

import model.AdmissionItem;

public final class UploadMapTypeToken extends com.google.gson.reflect.TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
