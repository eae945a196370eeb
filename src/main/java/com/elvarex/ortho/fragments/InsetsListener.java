package com.elvarex.ortho.fragments;

import android.view.View;

import i0.r0_2;
import i0.r_2;

/**
 * Insets listener attached to the top blur view.
 */
public final class InsetsListener implements r_2 {
    @Override
    public final r0_2 f(View v, r0_2 insets) {
        insets.a(1);
        return r0_2.b;
    }
}
