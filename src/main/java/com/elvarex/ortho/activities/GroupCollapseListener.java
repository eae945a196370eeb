/*
 * Collapse listener for the notes list; collapsing a group does nothing here.
 */
package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    @Override
    public void onGroupCollapse(int i) {

    }
}
