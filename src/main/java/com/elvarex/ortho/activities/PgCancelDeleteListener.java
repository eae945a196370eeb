/*
 * Handler for the No button of the PG note delete dialog; it does nothing, so the dialog simply
 * closes.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;

public final class PgCancelDeleteListener implements DialogInterface.OnClickListener {
    public PgCancelDeleteListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
