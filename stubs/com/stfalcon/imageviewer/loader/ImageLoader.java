// Stand-in for StfalconImageViewer's ImageLoader (com.stfalcon.imageviewer.loader, not served here; listed in the
// README): the app's code that puts one image into a page of the viewer.
package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
