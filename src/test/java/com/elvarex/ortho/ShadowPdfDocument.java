/*
 * Replaces PdfDocument in Robolectric so that a written file is a PDF version header followed by
 * every string drawn with drawText, one per line. It also provides a helper that answers the
 * export dialog with Open. startPage hands out a Page whose canvas records text into the shared
 * builder, finishPage and close do nothing, and writeTo emits the builder. The builder lives on
 * the shadow, so all pages of one document append to the same text.
 */
package com.elvarex.ortho;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Robolectric has no PDF writer (PdfDocument's natives are empty): here the file holds the lines drawn. */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Starts with a PDF version header so the written bytes begin like a PDF; each recorded line
     * is appended after it.
     */
    final StringBuilder text = new StringBuilder("%PDF-1.4\n");

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
        // Page's constructor is not public, so it is looked up by its (Canvas, PageInfo) signature
        // and opened with setAccessible.
        java.lang.reflect.Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        return page.newInstance(new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
            // Only this drawText overload is recorded; shapes and bitmaps land on the backing
            // bitmap and never reach the output.
            @Override
            public void drawText(String line, float x, float y, Paint paint) {
                text.append(line).append('\n');
            }
        }, info);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws java.io.IOException {
        // getBytes uses the platform default charset, so the recorded text is encoded that way.
        out.write(text.toString().getBytes());
    }

    @Implementation
    protected void close() {
    }

    /** The "Open or share file?" dialog the PDF exports show: Open gives a viewer intent on the provider's PDF. */
    static Intent openFromDialog(Activity screen) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open or share file?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the Open click posted, so the started activity can be read on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.elvarex.ortho.provider", open.getData().getAuthority());
        return open;
    }
}
