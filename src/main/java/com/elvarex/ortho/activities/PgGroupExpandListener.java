/*
 * A no-op expand listener for the PG notes list; expanding a group triggers nothing extra.
 */
package com.elvarex.ortho.activities;

import android.widget.ExpandableListView;

public final class PgGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public PgGroupExpandListener() {
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
    }
}
