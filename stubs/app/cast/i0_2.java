// Stand-in, under the name CastTask and DispatchTask call it, for the Cast SDK's CastClient (library internals copy; see README): v the state (1 disconnected, 2 connected, 3 suspended), u the connection callbacks, s the message receivers by namespace, q the device, t the app's Cast.Listener, a the device-controller listener, and the application state reset on disconnect.
package app.cast;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class i0_2 {
    public static final a5.Logger w = new a5.Logger("CastClient");

    public final h0_2 a = new h0_2(this);
    public final List<b1_2> u = new ArrayList<>();
    public final Map<String, e_2.d> s = new HashMap<>();
    public final Map<ListenerHolder.ListenerKey<?>, Object> listeners = new HashMap<>();
    public CastDevice q;
    public e_2.Listener t;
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

    // A listener registered under a tag; b is its key.
    public static final class Registration {
        public final ListenerHolder.ListenerKey<?> b;

        Registration(ListenerHolder.ListenerKey<?> b) {
            this.b = b;
        }
    }

    public <L> Registration registerListener(L listener, String tag) {
        ListenerHolder.ListenerKey<L> key = ListenerHolders.createListenerKey(listener, tag);
        listeners.put(key, listener);
        return new Registration(key);
    }

    public boolean doUnregisterEventListener(ListenerHolder.ListenerKey<?> key, int methodKey) {
        // methodKey is unused and the answer comes at once, where the SDK's GoogleApi gives a
        // Task.
        return listeners.remove(key) != null;
    }

    // The connection is over: the connection flags go down.
    public void c() {
        c = false;
        d_3 = false;
    }

    // Drops the message receivers of the ended application.
    public void f() {
        synchronized (s) {
            s.clear();
        }
    }
}
