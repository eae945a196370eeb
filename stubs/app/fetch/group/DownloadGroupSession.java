// Stand-in for Fetch2's FetchGroupInfo (not served), as the copy calls it: one group's downloads in a namespace, with the download and reason of the last change. Library internals copy; see README.
package app.fetch.group;

import java.util.ArrayList;
import java.util.List;

import app.fetch.model.DownloadRecord;
import app.fetch.util.ChangeReason;

public final class DownloadGroupSession {
    public final String namespace;
    public List<DownloadRecord> downloads = new ArrayList<>();
    public DownloadRecord lastChanged;
    public ChangeReason lastReason;

    public DownloadGroupSession(String namespace) {
        this.namespace = namespace;
    }

    public void update(List<DownloadRecord> downloads, DownloadRecord triggerDownload, ChangeReason reason) {
        this.downloads = new ArrayList<>(downloads);
        this.lastChanged = triggerDownload;
        this.lastReason = reason;
    }
}
