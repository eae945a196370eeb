// Stand-in for PRDownloader's Error (com.downloader, not served here; listed in the README): what
// OnDownloadListener.onError receives when a download fails. The cause is logged by the download itself.
package com.downloader;

public class Error {
    /**
     * Unlike PRDownloader's Error, this stub cannot tell a server error from a connection error.
     */
    public Error() {
    }
}
