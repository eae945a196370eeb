/*
 * A no-op dialog button handler; clicking it only lets the dialog close as usual.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;

public final class CancelDeleteListener implements DialogInterface.OnClickListener {
    public CancelDeleteListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
