package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * Type token describing nested maps of admission items, keyed twice by string.
 */
public class AdmissionMapType extends r7.b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
