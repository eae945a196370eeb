// Stand-in for the Cast framework's listener on a failed message send (not served): records the failure's status code for the request id on the sink. Library internals copy; see README.
package app.media;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

public final class SendFailureListener implements OnFailureListener {
    public final FileListAdapter adapter;
    public final long requestId;

    public SendFailureListener(FileListAdapter adapter, long requestId) {
        this.adapter = adapter;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(Exception e) {
        int statusCode = e instanceof ApiException ? ((ApiException) e).getStatusCode() : CommonStatusCodes.INTERNAL_ERROR;
        adapter.failures.put(requestId, statusCode);
    }
}
