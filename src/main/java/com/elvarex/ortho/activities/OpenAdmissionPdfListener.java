/*
 * Dialog button handler that shows a PDF in an external viewer. It turns the file into a content
 * URI through the app's FileProvider, tags it as PDF with a read grant, and starts ACTION_VIEW
 * from the owner's ViewAdmissionActivity.
 */
package com.elvarex.ortho.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

public final class OpenAdmissionPdfListener implements DialogInterface.OnClickListener {
    public final ViewAdmissionActivity.Owner owner;
    public final File file;

    public OpenAdmissionPdfListener(ViewAdmissionActivity.Owner owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent=new Intent(Intent.ACTION_VIEW);
        ViewAdmissionActivity ctx=owner.getActivity();
        // The authority is the package name plus ".provider" (package a.b gives a.b.provider) and
        // must match a declared FileProvider. getUriForFile throws IllegalArgumentException for
        // files outside its configured paths.
        String authority=ctx.getApplicationContext().getPackageName()+".provider";
        Uri path=FileProvider.getUriForFile(ctx,authority,file);
        intent.setData(path);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String mime=MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        // Sets URI and type together, because setType on its own would clear the data.
        intent.setDataAndType(path,mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.owner.getActivity().startActivity(intent);
    }


}
