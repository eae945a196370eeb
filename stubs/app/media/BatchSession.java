// Stand-in for the Cast framework's MediaQueue (not served), as the copies call it: the queue item ids still to fetch, the fetch in flight, the flush delay, the media client, and the ids evicted from the item cache. Library internals copy; see README.
package app.media;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class BatchSession {
    public final ArrayDeque<Integer> pendingIds = new ArrayDeque<>();
    public final List<Integer> removedIds = new ArrayList<>();
    public final RemovedIdCache cache = new RemovedIdCache(this);
    public final MediaClient client;
    public final long flushDelay;
    public BasePendingResult<Status> pendingResult;

    public BatchSession(MediaClient client, long flushDelay) {
        this.client = client;
        this.flushDelay = flushDelay;
    }
}
