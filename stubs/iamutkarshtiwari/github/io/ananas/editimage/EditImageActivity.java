// Stand-in for the ananas image editor's EditImageActivity (iamutkarshtiwari.github.io.ananas.editimage, not
// served here; listed in the README). It edits nothing: it copies the picture at the "source_path" extra to
// "output_path" (nothing to copy when they are the same file), answers RESULT_OK with "output_path", and
// closes. Must be declared in the app manifest.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditImageActivity extends Activity {
    static final String SOURCE_PATH = "source_path";
    static final String OUTPUT_PATH = "output_path";

    /** Opens the editor with the Intent the caller filled (source_path, output_path); the launcher receives the result. */
    public static void start(ActivityResultLauncher<Intent> launcher, Intent intent, Context context) {
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sourcePath = getIntent().getStringExtra(SOURCE_PATH);
        String outputPath = getIntent().getStringExtra(OUTPUT_PATH);
        try {
            File source = new File(sourcePath);
            File output = new File(outputPath);
            if (!source.getCanonicalPath().equals(output.getCanonicalPath())) {
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(OUTPUT_PATH, outputPath));
        } catch (IOException e) {
            Log.w("EditImageActivity", "Could not hand back " + sourcePath, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
