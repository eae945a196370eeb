/*
 * Dialog button listener with an empty body, so the button only dismisses the dialog.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
