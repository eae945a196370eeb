// Stand-in for PRDownloader's OnProgressListener (com.downloader, not served here; listed in the README): bytes
// received so far, on the main thread.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
