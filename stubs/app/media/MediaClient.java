// Stand-in for the Cast framework's RemoteMediaClient (not served), as the copies call it: with no Cast device here it answers item fetches from the queue items it holds. Library internals copy; see README.
package app.media;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.HashMap;
import java.util.Map;

import app.cast.CachedEntry;

public final class MediaClient {
    public final Map<Integer, CachedEntry> items = new HashMap<>();
    public boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public static BasePendingResult<Status> failedResult() {
        FetchItemsRequest request = new FetchItemsRequest(null, new int[0]);
        request.setResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        return request;
    }

    public static void enqueue(FetchItemsRequest request) {
        for (int id : request.ids) {
            CachedEntry item = request.client.items.get(id);
            if (item != null) {
                request.items.add(item);
            }
        }
        request.setResult(Status.RESULT_SUCCESS);
    }
}
