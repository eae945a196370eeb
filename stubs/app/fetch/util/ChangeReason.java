// Stand-in for Fetch2's Reason (not served), as the copy calls it: why a group's downloads changed. Library internals copy; see README.
package app.fetch.util;

public enum ChangeReason {
    /**
     * Fewer values than Fetch2's Reason, which also has DOWNLOAD_WAITING_ON_NETWORK.
     */
    NOT_SPECIFIED, DOWNLOAD_ADDED, DOWNLOAD_QUEUED, DOWNLOAD_STARTED, DOWNLOAD_PROGRESS_CHANGED, DOWNLOAD_COMPLETED,
    DOWNLOAD_ERROR, DOWNLOAD_PAUSED, DOWNLOAD_RESUMED, DOWNLOAD_CANCELLED, DOWNLOAD_REMOVED, DOWNLOAD_DELETED
}
