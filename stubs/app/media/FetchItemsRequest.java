// Stand-in for the Cast framework's request for queue items by id (not served): a pending result whose items the client fills in. Library internals copy; see README.
package app.media;

import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;

import app.cast.CachedEntry;

public final class FetchItemsRequest extends BasePendingResult<Status> {
    public final MediaClient client;
    public final int[] ids;
    public final List<CachedEntry> items = new ArrayList<>();

    public FetchItemsRequest(MediaClient client, int[] ids) {
        super(Looper.getMainLooper());
        this.client = client;
        this.ids = ids;
    }

    @Override
    protected Status createFailedResult(Status status) {
        return status;
    }
}
