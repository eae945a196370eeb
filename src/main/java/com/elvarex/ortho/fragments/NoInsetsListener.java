package com.elvarex.ortho.fragments;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Returns WindowInsetsCompat.CONSUMED for every view it is set on, whatever insets it receives.
 */
public class NoInsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }
}
