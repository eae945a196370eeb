// Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy (not served), as the copy calls it. Library internals copy; see README.
package app.crash;

public interface StackTraceSerializer {
    StackTraceElement[] serialize(StackTraceElement[] stackTrace);
}
