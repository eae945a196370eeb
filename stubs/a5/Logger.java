// Stand-in for the Cast SDK's internal Logger (com.google.android.gms.cast.internal, not served): formats its message with the arguments and hands it to android.util.Log under the logger's tag. Library internals copy; see README.
package a5;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.ROOT, message, args);
    }

    public void debug(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    // The copies also call debug as b.
    public void b(String message, Object... args) {
        debug(message, args);
    }

    public void warn(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public void error(String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}
