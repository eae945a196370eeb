package com.elvarex.ortho;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** The host's MediaStore.Images.Media.getBitmap as a phone answers it: the picture the Uri points at, decoded
 *  (Robolectric's own answers a blank 100 x 100). Named for every run in robolectric.properties. */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // Reading through the resolver decodes file and content Uris alike. The answer is null
        // when the bytes are not an image.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
