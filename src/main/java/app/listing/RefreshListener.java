/*
 * Pull-to-refresh listener that only clears the given layout's refreshing state and loads nothing.
 */
package app.listing;

import com.baoyz.widget.PullRefreshLayout;

public final class RefreshListener implements PullRefreshLayout.OnRefreshListener {
    public final PullRefreshLayout layout;

    public RefreshListener(PullRefreshLayout layout){
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        layout.setRefreshing(false);
    }
}
