// Stand-in for Firebase Storage's progress listener (see StorageTask).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
