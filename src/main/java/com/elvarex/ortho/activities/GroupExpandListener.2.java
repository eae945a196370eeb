package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    /**
     * Expanding a group needs no extra handling.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
    }
}
