package com.elvarex.ortho.fragments;

import android.view.View;

import i0.OnApplyWindowInsetsListener;
import i0.WindowInsetsCompat;

/**
 * Returns WindowInsetsCompat.b for every view it is set on, whatever insets it receives.
 */
public class NoInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return WindowInsetsCompat.b;
    }
}
