package com.elvarex.ortho.activities;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Child clicks are ignored; returning false leaves the click unhandled so default list behaviour
 * still runs.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public ChildClickListener() {
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return false;
    }
}
