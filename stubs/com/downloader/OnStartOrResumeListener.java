// Stand-in for PRDownloader's OnStartOrResumeListener (com.downloader, not served here; listed in the README):
// a download has started, on the main thread.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
