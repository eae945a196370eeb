// Stand-in for EasyImage's ChooserType (pl.aprilapps.easyphotopicker, not served here; listed in the README):
// what EasyImage.openChooser offers.
package pl.aprilapps.easyphotopicker;

/**
 * This stub lacks EasyImage's CAMERA_AND_GALLERY.
 */
public enum ChooserType {
    /** The camera beside a document picker for images. */
    CAMERA_AND_DOCUMENTS
}
