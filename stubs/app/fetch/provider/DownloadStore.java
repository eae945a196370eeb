// Stand-in for Fetch2's DownloadProvider (not served), as the copy calls it: the downloads of a group from the database, or those with one download replaced by a newer copy. Library internals copy; see README.
package app.fetch.provider;

import java.util.ArrayList;
import java.util.List;

import app.fetch.model.DownloadRecord;

public final class DownloadStore {
    // Fetch2's download database, as far as the copy reads it.
    public interface Database {
        List<DownloadRecord> getByGroup(int group);
    }

    public final Database database;

    public DownloadStore(Database database) {
        this.database = database;
    }

    public List<DownloadRecord> getByGroupReplacing(int group, DownloadRecord download) {
        List<DownloadRecord> downloads = new ArrayList<>(database.getByGroup(group));
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).id == download.id) {
                downloads.set(i, download);
                return downloads;
            }
        }
        if (download.group == group) {
            downloads.add(download);
        }
        return downloads;
    }
}
