// Stand-in for the Cast SDK's call that sends a text message on a namespace (not served). With no Cast device here, the message goes back to the session's own receiver for that namespace (a loopback). Library internals copy; see README.
package app.cast;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SendMessageCall implements RemoteCall<Object, TaskCompletionSource<Void>> {
    public final CastSession session;
    public final String namespace;
    public final String message;

    public SendMessageCall(CastSession session, String namespace, String message) {
        this.session = session;
        this.namespace = namespace;
        this.message = message;
    }

    @Override
    public void accept(Object client, TaskCompletionSource<Void> result) {
        e_2.d receiver;
        synchronized (session.s) {
            receiver = session.s.get(namespace);
        }
        if (receiver != null) {
            receiver.a(message);
        }
        result.setResult(null);
    }
}
