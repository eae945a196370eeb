// Stand-in for Fetch2's Download (com.tonyodev.fetch2, not served), as the copy calls it: a download's id and group. Library internals copy; see README.
package app.fetch.model;

public final class DownloadRecord {
    public final int id;
    public final int group;

    public DownloadRecord(int id, int group) {
        this.id = id;
        this.group = group;
    }
}
