/*
 * On a dialog click, opens the given file in another app as a PDF. It wraps the file in a content
 * URI from the app's FileProvider, whose authority is the package name plus ".provider", grants
 * read permission on that URI, and starts a view intent from the owner's editor activity.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public final class OpenPdfClickListener implements DialogInterface.OnClickListener {
    public final File file;

    public final Owner owner;

    public OpenPdfClickListener(Owner owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        File newFile = this.file;
        viewIntent.setData(FileProvider.getUriForFile(this.owner.editor, this.owner.editor.getApplicationContext().getPackageName() + ".provider", newFile));
        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Replaces the data set above with the same URI together with the MIME type that
        // MimeTypeMap gives for the "pdf" extension.
        viewIntent.setDataAndType(FileProvider.getUriForFile(this.owner.editor, this.owner.editor.getApplicationContext().getPackageName() + ".provider", newFile), MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.owner.editor.startActivity(viewIntent);
    }
}
