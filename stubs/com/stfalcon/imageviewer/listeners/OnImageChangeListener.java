// Stand-in for StfalconImageViewer's OnImageChangeListener (com.stfalcon.imageviewer.listeners, not served here;
// listed in the README): told the position of the image the viewer now shows.
package com.stfalcon.imageviewer.listeners;

public interface OnImageChangeListener {
    void onImageChange(int position);
}
