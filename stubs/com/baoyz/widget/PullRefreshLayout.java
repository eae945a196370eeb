// Stand-in for baoyz PullRefreshLayout (com.baoyz.widget, not served here; listed in the README). The served
// androidx SwipeRefreshLayout does the pulling, the spinner and the refresh callback; this class adds the
// RefreshDrawable, drawn over the top of the list while the user pulls and while it refreshes.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {
    /** Same callback as SwipeRefreshLayout's, under this library's name: onRefresh() when a pull ends. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    private final View spinner;
    private RefreshDrawable refreshDrawable;
    private int pulled;
    private boolean running;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner as its first child while it is built; how far that spinner has
        // travelled down is how far the user has pulled.
        spinner = getChildAt(0);
    }

    public void setRefreshDrawable(RefreshDrawable drawable) {
        if (refreshDrawable != null) {
            refreshDrawable.stop();
            refreshDrawable.setCallback(null);
        }
        refreshDrawable = drawable;
        drawable.setCallback(this);
        pulled = 0;
        running = false;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == refreshDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshDrawable == null) {
            return;
        }
        int start = getProgressViewStartOffset();
        int distance = spinner.getVisibility() == VISIBLE ? Math.max(0, spinner.getTop() - start) : 0;
        if (distance != pulled) {
            refreshDrawable.offsetTopAndBottom(distance - pulled);
            pulled = distance;
        }
        if (isRefreshing() != running) {
            running = isRefreshing();
            if (running) {
                refreshDrawable.start();
            } else {
                refreshDrawable.stop();
            }
        }
        if (distance == 0 && !running) {
            return;
        }
        refreshDrawable.setPercent(Math.min(1f, distance / (float) Math.max(1, getProgressViewEndOffset() - start)));
        refreshDrawable.setBounds(0, 0, getWidth(), getHeight());
        refreshDrawable.draw(canvas);
    }
}
