/*
 * Runs when a task yields the Uri for one scan. It looks up fileKey in the parent's docIds to get
 * the file name and records the Uri string under that name in the docs map of the item found by
 * sectionKey and itemKey. It then takes one from docProgress and adds one to the upload's
 * doneCount.
 */
package com.elvarex.ortho.service;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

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
        String fileName = parent.docIds.get(fileKey);
        Map<String, String> urls = parent.receiver.get(sectionKey).get(itemKey).docs;
        urls.put(fileName, uri.toString());
        parent.docProgress.setValue(parent.docProgress.getValue() - 1);
        parent.upload.doneCount++;
    }
}
