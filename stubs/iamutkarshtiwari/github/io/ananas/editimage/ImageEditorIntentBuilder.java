// Stand-in for the ananas image editor's ImageEditorIntentBuilder (iamutkarshtiwari.github.io.ananas.editimage,
// not served here; listed in the README): builds the Intent that opens EditImageActivity on a source image
// and names the file it writes. The feature switches are kept as extras; the stand-in editor offers none of
// them and hands the picture back unchanged.
package iamutkarshtiwari.github.io.ananas.editimage;

import android.content.Context;
import android.content.Intent;

public class ImageEditorIntentBuilder {
    private final Intent intent;
    private final String sourcePath;
    private final String outputPath;

    public ImageEditorIntentBuilder(Context context, String sourcePath, String outputPath) {
        this.intent = new Intent(context, EditImageActivity.class);
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public ImageEditorIntentBuilder withAddText() {
        intent.putExtra("add_text_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withPaintFeature() {
        intent.putExtra("paint_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withFilterFeature() {
        intent.putExtra("filter_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withRotateFeature() {
        intent.putExtra("rotate_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withCropFeature() {
        intent.putExtra("crop_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withBrightnessFeature() {
        intent.putExtra("brightness_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withSaturationFeature() {
        intent.putExtra("saturation_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withBeautyFeature() {
        intent.putExtra("beauty_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder withStickerFeature() {
        intent.putExtra("sticker_feature", true);
        return this;
    }

    public ImageEditorIntentBuilder forcePortrait(boolean forcePortrait) {
        intent.putExtra("force_portrait", forcePortrait);
        return this;
    }

    public ImageEditorIntentBuilder setSupportActionBarVisibility(boolean visible) {
        intent.putExtra("support_action_bar_visibility", visible);
        return this;
    }

    /** Throws when either path is missing or blank. */
    public Intent build() throws Exception {
        if (sourcePath == null || sourcePath.trim().isEmpty()) {
            throw new Exception("Source image path required. Use withSourcePath(path) to provide the output image path.");
        }
        intent.putExtra(EditImageActivity.SOURCE_PATH, sourcePath);
        if (outputPath == null || outputPath.trim().isEmpty()) {
            throw new Exception("Output image path required. Use withOutputPath(path) to provide the output image path.");
        }
        intent.putExtra(EditImageActivity.OUTPUT_PATH, outputPath);
        return intent;
    }
}
