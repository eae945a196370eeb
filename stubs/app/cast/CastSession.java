// Stand-in, under the name the copies call it, for the Cast SDK's CastClient (a GoogleApi; library internals copy; see README), as CastSessionListener and MultiStore use it: its handler and log, the app's Cast.Listener, the message receivers by namespace, and the pending application connection.
package app.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class CastSession extends GoogleApi<Api.ApiOptions.NoOptions> implements CastConnection {
    public static final a5.Logger logger = new a5.Logger("CastClient");

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public final Map<String, e_2.d> s = new HashMap<>();
    public e_2.Listener listener;
    public ApplicationMetadata applicationMetadata;
    public String sessionId;
    public TaskCompletionSource<a5.ApplicationConnectionResult> pendingTask;

    public CastSession(Context context, Api<Api.ApiOptions.NoOptions> api, e_2.Listener listener) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.listener = listener;
    }

    public static Handler getHandler(CastSession session) {
        return session.handler;
    }

    // A sent message's outcome: 0 is success, anything else the receiver's error code.
    public static void finishRequest(CastSession session, long requestId, int statusCode) {
        // Only logs; the SDK's client also settles the pending send for this request id.
        logger.debug("Message %d finished with status %d", requestId, statusCode);
    }

    public static void handleErrorCode(CastSession session, int statusCode) {
        if (statusCode != CommonStatusCodes.SUCCESS) {
            logger.debug("Request failed with status %d", statusCode);
        }
    }

    // The device connection dropped: a pending application connection fails.
    public void handleError(int statusCode) {
        synchronized (lock) {
            if (pendingTask != null) {
                pendingTask.trySetException(new ApiException(new Status(statusCode)));
                pendingTask = null;
            }
        }
    }
}
