/*
 * Runs when an uploaded image's download URL arrives. It stores the URL in the note item named by
 * the group and child keys, counts one upload fewer in the owner's pending counter, and shows
 * progress as done/total in the activity's progress dialog.
 */
package com.elvarex.ortho.activities;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnSuccessListener;

import model.AdmissionItem;

public final class UploadUrlSuccessListener implements OnSuccessListener {
    public final String fileKey;
    public final String childKey;
    public final String groupKey;
    public final ImageUploadListener owner;

    public UploadUrlSuccessListener(ImageUploadListener owner, String fileKey, String groupKey, String childKey) {
        this.owner = owner;
        this.fileKey = fileKey;
        this.groupKey = groupKey;
        this.childKey = childKey;
    }

    @Override
    public final void onSuccess(Object obj) {
        Uri uri = (Uri) obj;
        // fieldNames turns the upload's file key into the name under which the URL is stored in
        // the item's images map.
        String str = (String) this.owner.fieldNames.get(this.fileKey);
        AdmissionItem targetEntry = this.owner.activity.notes.get(this.groupKey).get(this.childKey);
        targetEntry.images.put(str, uri.toString());
        MutableLiveData<Integer> pendingUploads = this.owner.pendingUploads;
        // The counter must already hold a value, or unboxing throws; LiveData setValue must be
        // called on the main thread.
        pendingUploads.setValue(pendingUploads.getValue() - 1);

        this.owner.activity.doneCount++;
        this.owner.activity.progressDialog.setMessage(this.owner.activity.doneCount + "/" + this.owner.activity.totalCount);
    }
}
