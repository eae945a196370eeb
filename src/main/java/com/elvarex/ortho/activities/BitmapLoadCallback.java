package com.elvarex.ortho.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Stores each loaded bitmap under its key and counts down a shared pending counter, so one counter
 * can track several loads.
 */
public final class BitmapLoadCallback extends CustomTarget<Bitmap> {
    public final String key;

    public final MutableLiveData<Integer> pendingCount;

    public final HashMap<String, Bitmap> bitmaps;

    public BitmapLoadCallback(HashMap<String, Bitmap> bitmaps, String key, MutableLiveData<Integer> pendingCount) {
        this.bitmaps = bitmaps;
        this.key = key;
        this.pendingCount = pendingCount;
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        this.bitmaps.put(this.key, bitmap);
        // One image fewer left to load.
        this.pendingCount.setValue(this.pendingCount.getValue() - 1);
    }

    // A picture that cannot be loaded is left out: it counts down too, so the PDF is still written.
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        this.pendingCount.setValue(this.pendingCount.getValue() - 1);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }
}
