/*
 * Glide target that puts each loaded bitmap into a shared map under its key and decrements a
 * shared LiveData counter, so an observer can act when the count reaches zero.
 */
package com.elvarex.ortho.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;

public class ImageLoadCallback extends CustomTarget<Bitmap> {
    public HashMap imageMap;
    public String imageKey;
    public MutableLiveData counter;

    @Override
    public void onResourceReady(Bitmap image, Transition<? super Bitmap> transition) {
        imageMap.put(imageKey, image);
        // The counter must already hold an Integer before the load finishes, because the value is
        // unboxed here.
        counter.setValue((int) counter.getValue() - 1);
    }

    public ImageLoadCallback(HashMap map, String imageKey, MutableLiveData counter) {
        super();
        this.imageMap = map;
        this.imageKey = imageKey;
        this.counter = counter;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
