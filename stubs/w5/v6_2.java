// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: a user attribute: b its name; O() its value (null when it is to be removed). Library internals copy; see README.
package w5;

public final class v6_2 {
    public final String b;
    public final Object value;

    public v6_2(String b, Object value) {
        this.b = b;
        this.value = value;
    }

    public Object O() {
        return value;
    }
}
