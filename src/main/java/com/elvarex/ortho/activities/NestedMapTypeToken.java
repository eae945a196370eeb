package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import model.AdmissionItem;
import r7.b_2;

/**
 * Subclassing keeps the nested map type as a supertype argument, which erasure does not remove.
 */
public final class NestedMapTypeToken extends b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
