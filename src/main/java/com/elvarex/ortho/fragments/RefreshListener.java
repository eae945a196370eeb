/*
 * Stops the pull-to-refresh spinner on the layout it was given as soon as a refresh starts,
 * without reloading anything.
 */
package com.elvarex.ortho.fragments;

import com.baoyz.widget.PullRefreshLayout;

public final class RefreshListener implements PullRefreshLayout.OnRefreshListener {

    public final PullRefreshLayout layout;

    public RefreshListener(PullRefreshLayout swipe_refresh) {
        layout = swipe_refresh;
    }

    @Override
    public void onRefresh() {
        layout.setRefreshing(false);
    }
}
