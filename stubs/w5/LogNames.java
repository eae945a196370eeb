// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the formatter of event and parameter names for log lines (not named by the copy). Library internals copy; see README.
package w5;

public final class LogNames {
    public String d(String name) {
        return name;
    }

    public String e(String name) {
        return name;
    }
}
