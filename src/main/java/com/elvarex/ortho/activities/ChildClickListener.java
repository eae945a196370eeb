/*
 * Expandable-list child click listener that acts on nothing and returns false, so the click is
 * reported as not consumed.
 */
package com.elvarex.ortho.activities;

import android.view.View;
import android.widget.ExpandableListView;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public ChildClickListener() {
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
