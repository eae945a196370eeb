package com.elvarex.ortho.service;

import java.util.LinkedHashMap;

import models.AdmissionItem;

public final class DownloadMapTypeToken extends r7.b_2<LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>>> {
}
