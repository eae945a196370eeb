// Stand-in for the Cast framework's MediaQueue result callbacks (not served): kind 1 ends the item fetch in flight, so the next flush may send another. Library internals copy; see README.
package app.media;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class BatchCallback implements ResultCallback<Status> {
    public final BatchSession session;
    public final int kind;

    public BatchCallback(BatchSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onResult(Status status) {
        if (kind == 1) {
            session.pendingResult = null;
        }
    }
}
