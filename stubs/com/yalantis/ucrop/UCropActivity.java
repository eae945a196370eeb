// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served here; listed in the README). It crops
// nothing: it copies the picture at UCrop.EXTRA_INPUT_URI to UCrop.EXTRA_OUTPUT_URI (nothing to copy when they
// are the same), answers RESULT_OK with the output Uri under UCrop.EXTRA_OUTPUT_URI, and closes. Must be
// declared in the app manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (!input.equals(output)) {
                try (InputStream in = getContentResolver().openInputStream(input);
                     OutputStream out = getContentResolver().openOutputStream(output)) {
                    if (in == null || out == null) {
                        throw new IOException("Cannot copy " + input + " to " + output);
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException e) {
            Log.w("UCropActivity", "Could not hand back " + input, e);
            // On failure uCrop answers UCrop.RESULT_ERROR with the error; this answers
            // RESULT_CANCELED.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
