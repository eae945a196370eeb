package com.elvarex.ortho.service;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.LinkedHashMap;

import model.AdmissionItem;

/**
 * What ScanUrlListener reads when a file's download URL arrives (it writes the URL into the field's docs). Nothing in the
 * app makes one: UploadService keeps the same state itself.
 */
public final class ScanUploadCallback {
    // storage path -> file name
    public HashMap<String, String> docIds;
    // the record: section -> field -> item
    public LinkedHashMap<String, LinkedHashMap<String, AdmissionItem>> receiver;
    // files still uploading
    public MutableLiveData<Integer> docProgress;
    public UploadService upload;
}
