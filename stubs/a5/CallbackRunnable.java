// Stand-in, under the name this copy calls, for the Cast SDK's runnables that pass a status report on to the app's Cast.Listener (library internals copy; see README): kind 2 an application status, kind 3 a device status.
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
        if (session.listener == null) {
            return;
        }
        if (kind == 2) {
            session.listener.onApplicationStatusChanged();
        } else {
            session.listener.onVolumeChanged();
        }
    }
}
