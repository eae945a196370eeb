package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    /**
     * Collapsing a group needs no extra handling.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
    }
}
