package app.listing;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Just hides the refresh spinner without loading anything again.
 */
public final class RefreshListener implements PullRefreshLayout.e_2 {
    public final PullRefreshLayout layout;

    public RefreshListener(PullRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void a() {
        layout.setRefreshing(false);
    }
}
