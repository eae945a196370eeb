// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement logger, by level: h error, k warning, m info, n debug, p verbose. Library internals copy; see README.
package w5;

import android.util.Log;

public final class i3_2 {
    public final g3_2 h = new g3_2(Log.ERROR);
    public final g3_2 k = new g3_2(Log.WARN);
    public final g3_2 m = new g3_2(Log.INFO);
    public final g3_2 n = new g3_2(Log.DEBUG);
    public final g3_2 p = new g3_2(Log.VERBOSE);

    // An app id as it is put in a log line.
    public static Object q(String appId) {
        return appId;
    }
}
