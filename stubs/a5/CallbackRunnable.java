// Stand-in for the Cast SDK's runnables that apply a status report to the client (not served): kind 2 an
// application status, kind 3 a device status; the app's Cast.Listener, if any, is then told.
package a5;

import app.cast.CastSession;
import app.cast.CastSessionListener;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final CastSessionListener listener;
    public final Object status;

    public CallbackRunnable(int kind, CastSessionListener listener, Object status) {
        this.kind = kind;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        CastSession session = listener.session;
        if (kind == 2) {
            session.k = ((ApplicationStatus) status).text;
            if (session.listener != null) {
                session.listener.onApplicationStatusChanged();
            }
        } else {
            session.l_2 = ((DeviceStatus) status).volume;
            session.m = ((DeviceStatus) status).muted;
            if (session.listener != null) {
                session.listener.onVolumeChanged();
            }
        }
    }
}
