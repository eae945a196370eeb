// Stand-in for baoyz PullRefreshLayout's RefreshDrawable (com.baoyz.widget, not served here; listed in the
// README): the picture a PullRefreshLayout draws over the top of its list. The layout sets the bounds to its
// own size, calls setPercent (0..1 of a full pull) and offsetTopAndBottom (the change in pulled pixels) while
// the user pulls, start() when the refresh begins and stop() when it ends. Subclasses draw.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class RefreshDrawable extends Drawable implements Animatable {
    private final Context context;
    private final PullRefreshLayout refreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        this.context = context;
        this.refreshLayout = layout;
    }

    public Context getContext() {
        return context;
    }

    public PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public abstract void setPercent(float percent);

    public abstract void offsetTopAndBottom(int offset);
}
