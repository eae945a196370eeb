// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the client of the remote measurement service: a the component holder, d the bound service (null when unbound); s() marks a call to the service. Library internals copy; see README.
package w5;

import android.os.SystemClock;

public final class z5_2 {
    public final k4_2 a;
    public z2_2 d;
    public long lastCall;

    public z5_2(k4_2 a) {
        this.a = a;
    }

    public void s() {
        lastCall = SystemClock.elapsedRealtime();
    }
}
