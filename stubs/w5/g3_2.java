// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: one log level of the measurement logger; the message, with its arguments, goes to android.util.Log under "FA". Library internals copy; see README.
package w5;

import android.util.Log;

public final class g3_2 {
    public final int priority;

    public g3_2(int priority) {
        this.priority = priority;
    }

    public void b(String message) {
        Log.println(priority, "FA", message);
    }

    public void c(Object arg, String message) {
        Log.println(priority, "FA", message + ": " + arg);
    }

    public void d(Object arg1, Object arg2, String message) {
        Log.println(priority, "FA", message + ": " + arg1 + ", " + arg2);
    }
}
