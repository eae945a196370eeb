// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: an event's parameters: a the bundle; O() a copy of it. Library internals copy; see README.
package w5;

import android.os.Bundle;

public final class r_2 {
    public final Bundle a;

    public r_2(Bundle a) {
        this.a = a;
    }

    public Bundle O() {
        return new Bundle(a);
    }
}
