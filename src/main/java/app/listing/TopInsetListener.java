/*
 * Pads the view's top by the status-bar inset height and returns CONSUMED, so child views receive
 * no further insets.
 */
package app.listing;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class TopInsetListener implements OnApplyWindowInsetsListener {
    TopInsetListener() {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        view.setPadding(0, windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0 , 0);
        return WindowInsetsCompat.CONSUMED;
    }
}
