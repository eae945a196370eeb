// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: one stored string preference (not named by the copy): b(value) stores it. Library internals copy; see README.
package w5;

public final class StringPreference {
    public String value;

    public void b(String value) {
        this.value = value;
    }
}
