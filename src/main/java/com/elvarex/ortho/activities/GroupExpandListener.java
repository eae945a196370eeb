/*
 * Expand listener for the notes list; expanding a group triggers no action.
 */
package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    @Override
    public void onGroupExpand(int i) {

    }
}
