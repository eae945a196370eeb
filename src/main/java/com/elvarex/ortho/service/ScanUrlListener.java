package com.elvarex.ortho.service;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.LinkedHashMap;
import java.util.Map;

import model.AdmissionItem;

public final class ScanUrlListener implements OnSuccessListener<Uri> {
    public final String fileKey;
    public final String sectionKey;
    public final String itemKey;
    public final ScanUploadCallback parent;

    public ScanUrlListener(ScanUploadCallback parent, String fileKey, String sectionKey, String itemKey) {
        this.parent = parent;
        this.fileKey = fileKey;
        this.sectionKey = sectionKey;
        this.itemKey = itemKey;
    }

    @Override
    public void onSuccess(Uri uri) {
        String itemUuid = (String) parent.docIds.get(fileKey);
        Map<String, String> tpl = ((AdmissionItem)((LinkedHashMap)parent.receiver.get(sectionKey)).get(itemKey)).docs;
        tpl.put(itemUuid, uri.toString());
        // The current value must be a non-null Integer, or unboxing throws.
        parent.docProgress.setValue((Integer)parent.docProgress.getValue() - 1);
        parent.upload.doneCount++;
    }
}
