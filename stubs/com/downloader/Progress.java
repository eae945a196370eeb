// Stand-in for PRDownloader's Progress (com.downloader, not served here; listed in the README): bytes received
// and bytes expected (-1 when the server does not say).
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
