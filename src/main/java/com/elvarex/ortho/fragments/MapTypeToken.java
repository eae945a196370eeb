package com.elvarex.ortho.fragments;

import java.util.LinkedHashMap;

import r7.TypeToken;

import za.AdmissionItem;

/**
 * Named subclass that carries the nested map type for Gson deserialisation.
 */
public class MapTypeToken extends TypeToken<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {}
