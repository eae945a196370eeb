/*
 * Global layout listener that unregisters itself from the stored view's observer on its first
 * callback and does nothing else.
 */
package com.elvarex.ortho.fragments;

import android.view.View;
import android.view.ViewTreeObserver;

public class SelfRemovingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public SelfRemovingLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
