// Stand-in for the Cast SDK's result of connecting to a receiver application (Cast.ApplicationConnectionResult implementation, not served). Library internals copy; see README.
package a5;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import app.cast.ApplicationMetadata;

public final class ApplicationConnectionResult implements Result {
    public final Status status;
    public final ApplicationMetadata applicationMetadata;
    public final String sessionId;
    public final String applicationStatus;
    public final boolean wasLaunched;

    public ApplicationConnectionResult(Status status, ApplicationMetadata applicationMetadata, String sessionId, String applicationStatus, boolean wasLaunched) {
        this.status = status;
        this.applicationMetadata = applicationMetadata;
        this.sessionId = sessionId;
        this.applicationStatus = applicationStatus;
        this.wasLaunched = wasLaunched;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
