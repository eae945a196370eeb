package com.elvarex.ortho.service;

import com.google.android.gms.tasks.OnFailureListener;

public final class UploadFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {

    }

}
