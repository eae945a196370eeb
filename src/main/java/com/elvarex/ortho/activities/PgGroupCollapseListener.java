/*
 * A no-op collapse listener for the PG notes list; collapsing a group triggers nothing extra.
 */
package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public final class PgGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public PgGroupCollapseListener() {
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
    }
}
