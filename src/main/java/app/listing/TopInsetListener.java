package app.listing;

import android.view.View;

import i0.r0_2;
import i0.r_2;

/**
 * Gives the view a top padding equal to the system bar inset.
 */
public final class TopInsetListener implements r_2 {
    TopInsetListener() {
    }

    @Override
    public r0_2 f(View view, r0_2 windowInsetsCompat) {
        view.setPadding(0, windowInsetsCompat.a(1).b, 0 , 0);
        // The insets are consumed, so child views get none.
        return r0_2.b;
    }
}
