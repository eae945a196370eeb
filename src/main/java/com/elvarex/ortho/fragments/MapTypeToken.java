/*
 * Supplies Gson with the nested LinkedHashMap type that admission documents are parsed into.
 */
package com.elvarex.ortho.fragments;

import java.util.LinkedHashMap;

import com.google.gson.reflect.TypeToken;

import model.AdmissionItem;

public class MapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {}
