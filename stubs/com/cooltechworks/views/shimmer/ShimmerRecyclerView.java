// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer, not served here; listed in the README): the
// served androidx RecyclerView does all the work. The shimmering placeholder rows the library shows while a
// list loads are not drawn: showing and hiding them leaves the list as it is.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called before a load starts; no placeholder rows are shown. */
    public void showShimmerAdapter() {
    }

    /** Called when a load has ended; the list's own adapter was never replaced. */
    public void hideShimmerAdapter() {
    }
}
