/*
 * Dialog button handler that sends a PDF to another app. It wraps the file in a FileProvider
 * content URI, puts it in an ACTION_SEND intent typed application/pdf, and launches a chooser from
 * the owner's ViewPatientActivity.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class SharePatientPdfListener implements DialogInterface.OnClickListener {
    public final ViewPatientActivity.Owner owner;
    public final File file;

    public SharePatientPdfListener(ViewPatientActivity.Owner owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public final void onClick(DialogInterface di, int i) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        ViewPatientActivity ctx=owner.getActivity();
        // The authority is the package name plus ".provider" and must match a declared
        // FileProvider, or getUriForFile throws.
        String authority=ctx.getApplicationContext().getPackageName()+".provider";
        Uri uri= FileProvider.getUriForFile(ctx,authority,file);
        share.putExtra(Intent.EXTRA_STREAM,uri);
        share.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
        share.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
        // The chooser lets the user pick the target app each time instead of using a default.
        this.owner.getActivity().startActivity(Intent.createChooser(share, "Share File"));
    }
}
