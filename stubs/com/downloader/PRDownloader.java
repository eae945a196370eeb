// Stand-in for PRDownloader (com.downloader, not served here; listed in the README): downloads a URL into a
// file, over HttpURLConnection on background threads, reporting start, progress, completion and errors on the
// main thread (see com.downloader.request.DownloadRequest).
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private PRDownloader() {
    }

    /**
     * Nothing to set up: the settings the app asks for (20 s timeouts, user agent "PRDownloader") are the ones
     * every download uses, and the download threads are made on the first download.
     */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
