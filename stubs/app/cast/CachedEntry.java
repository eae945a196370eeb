// Stand-in for the Cast SDK's MediaQueueItem (not served), as the copy calls it: a queue item by id. Library internals copy; see README.
package app.cast;

import com.google.android.gms.cast.MediaInfo;

public final class CachedEntry {
    public final int itemId;
    public final MediaInfo media;

    public CachedEntry(int itemId, MediaInfo media) {
        this.itemId = itemId;
        this.media = media;
    }
}
