// Stand-in for the Cast SDK's Cast client (CastClient, a GoogleApi; not served), which the copies call
// CastSession (and, once, i0_2): the connection state, callbacks and message receivers of one Cast device
// session. Fields keep the names the copies use: v state (1 disconnected, 2 connected, 3 suspended), u the
// connection callbacks, s the message receivers by namespace, q the device, a the device-controller
// listener, listener the app's Cast.Listener, l_2 volume, m muted, k application status text.
package app.cast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends GoogleApi<Api.ApiOptions.NoOptions> implements CastConnection {
    public static final a5.Logger logger = new a5.Logger("CastClient");

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public final CastSessionListener a = new CastSessionListener(this);
    public final List<b1_2> u = new ArrayList<>();
    public final Map<String, e_2.d> s = new HashMap<>();
    public CastDevice q;
    public e_2.Listener listener;
    public ApplicationMetadata applicationMetadata;
    public String sessionId;
    public TaskCompletionSource<a5.ApplicationConnectionResult> pendingTask;
    public int v = 1;
    public boolean c;
    public boolean d_3;
    public int n = -1;
    public int o = -1;
    public Object j;
    public String k;
    public double l_2;
    public boolean m;
    public Object p;

    public CastSession(Context context, Api<Api.ApiOptions.NoOptions> api, CastDevice device, e_2.Listener listener) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.q = device;
        this.listener = listener;
    }

    public static Handler getHandler(CastSession session) {
        return session.handler;
    }

    // A sent message's outcome: 0 is success, anything else the receiver's error code.
    public static void updateTime(CastSession session, long requestId, int statusCode) {
        logger.debug("Message %d finished with status %d", requestId, statusCode);
    }

    public static void handleErrorCode(CastSession session, int statusCode) {
        if (statusCode != CommonStatusCodes.SUCCESS) {
            logger.debug("Request failed with status %d", statusCode);
        }
    }

    // The device connection dropped: the session is disconnected and a pending connection fails.
    public void handleError(int statusCode) {
        v = 1;
        c();
    }

    // Fails the pending application connection, if any.
    public void c() {
        synchronized (lock) {
            if (pendingTask != null) {
                pendingTask.trySetException(new ApiException(new Status(CommonStatusCodes.INTERRUPTED)));
                pendingTask = null;
            }
        }
    }

    // Drops the message receivers of the ended application.
    public void f() {
        synchronized (s) {
            s.clear();
        }
    }
}
