package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

/**
 * Group-collapse listener that does nothing; collapsing a group has no side effect.
 */
public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public GroupCollapseListener() {
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {

    }
}
