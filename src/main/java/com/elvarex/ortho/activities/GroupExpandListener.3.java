package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

/**
 * Group-expand listener that does nothing; expanding a group has no side effect.
 */
public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public GroupExpandListener() {
    }


    @Override
    public final void onGroupExpand(int groupPosition) {
    }
}
