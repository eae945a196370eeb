/*
 * Runs one deferred event for a cast session. The constructor stores a target, an integer code and
 * a kind, and run() picks the handler by kind. Kinds 1 to 3 treat the target as an h0_2 whose
 * field a is the i0_2 session; they set the session's state field v, then pass the code to each
 * b1_2 callback in session.u while holding that collection's lock. Kind 0 forwards the code to
 * onApplicationDisconnected, and every other kind casts the target to c0_2 and calls i with the
 * code.
 */
package app.cast;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;

public final class CastTask implements Runnable {
    public final Object target;
    /**
     * The value handed to callbacks; kind 3 reads zero as success and anything else as a failure
     * code.
     */
    public final int code;
    /**
     * Selects the branch in run(): 0, 1, 2 and 3 have their own handlers, and every other value
     * goes to the default branch.
     */
    public final int kind;

    public CastTask(Object target, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    /**
     * Marks the session suspended (state 3) and then passes code to c() on every callback. The loop runs
     * while holding the lock on the callback collection, so callbacks cannot be added or removed
     * during the iteration.
     */
    private final void notifySuspended() {
        h0_2 listener = (h0_2) this.target;
        int code = this.code;
        i0_2 session = listener.a;
        session.v = 3;
        synchronized (session.u) {
            Iterator it = listener.a.u.iterator();
            while (it.hasNext()) {
                ((b1_2) it.next()).c(code);
            }
        }
    }

    /**
     * Applies a connection result. Code 0 sets state 2, sets flags c and d_3, and calls a() on
     * each callback. Any nonzero code sets state 1, passes the code to b() on each callback, and
     * then calls session c() after the lock is released. For example, code 7 reaches b(7) on every
     * callback and then c().
     */
    private final void handleConnectionResult() {
        h0_2 listener = (h0_2) this.target;
        int code = this.code;
        if (code == 0) {
            i0_2 session = listener.a;
            session.v = 2;
            session.c = true;
            session.d_3 = true;
            synchronized (session.u) {
                Iterator it = listener.a.u.iterator();
                while (it.hasNext()) {
                    ((b1_2) it.next()).a();
                }
            }
            return;
        }
        i0_2 session = listener.a;
        session.v = 1;
        synchronized (session.u) {
            Iterator it = listener.a.u.iterator();
            while (it.hasNext()) {
                ((b1_2) it.next()).b(code);
            }
        }
        listener.a.c();
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((h0_2) this.target).a.t.onApplicationDisconnected(this.code);
                return;
            case 1:
                h0_2 listener = (h0_2) this.target;
                int code = this.code;
                i0_2 session = listener.a;
                // Resets n and o to -1 and clears the other cached fields before any callback is
                // told, so the reset is complete before d(code) runs.
                session.n = -1;
                session.o = -1;
                session.j = null;
                session.k = null;
                session.l_2 = 0.0;
                session.f();
                session.m = false;
                session.p = null;
                i0_2 session2 = listener.a;
                session2.v = 1;
                synchronized (session2.u) {
                    Iterator it = listener.a.u.iterator();
                    while (it.hasNext()) {
                        ((b1_2) it.next()).d(code);
                    }
                }
                // Runs after the callback loop, outside the lock on u.
                listener.a.c();
                i0_2 session3 = listener.a;
                // Takes the key of the "castDeviceControllerListenerKey" registration and
                // unregisters it. checkNotNull throws on a null key, so doUnregisterEventListener
                // never receives one.
                ListenerHolder.ListenerKey key = session3.registerListener(session3.a, "castDeviceControllerListenerKey").b;
                Preconditions.checkNotNull(key, "Key must not be null");
                session3.doUnregisterEventListener(key, 8415);
                return;
            case 2:
                notifySuspended();
                return;
            case 3:
                handleConnectionResult();
                return;
            default:
                ((com.google.android.gms.common.api.internal.c0_2) this.target).i(this.code);
                return;
        }
    }
}
