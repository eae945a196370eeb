// Stand-in for PRDownloader's DownloadRequestBuilder (com.downloader.request, not served here; listed in the
// README): what PRDownloader.download returns; build() makes the request.
package com.downloader.request;

public class DownloadRequestBuilder {
    final String url;
    final String dirPath;
    final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
