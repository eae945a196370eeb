package com.elvarex.ortho.activities;

import java.util.LinkedHashMap;

import r7.b_2;
import models.AdmissionItem;

public final class MapTypeToken extends b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
