// Stand-in for EasyImage's MediaSource (pl.aprilapps.easyphotopicker, not served here; listed in the README):
// where picked files came from, handed to every EasyImage.Callbacks method.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    /**
     * This stub lacks EasyImage's GALLERY and CAMERA_VIDEO.
     */
    DOCUMENTS, CAMERA_IMAGE, CHOOSER
}
