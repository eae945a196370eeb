/*
 * Window-insets callback that reads the status-bar insets and returns CONSUMED, so the insets stop
 * at the view and are not dispatched to its children.
 */
package com.elvarex.ortho.fragments;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        insets.getInsets(WindowInsetsCompat.Type.statusBars());
        return WindowInsetsCompat.CONSUMED;
    }
}
