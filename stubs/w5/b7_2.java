// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: an app's metadata: a its app id, b its Google app id. Library internals copy; see README.
package w5;

public final class b7_2 {
    public final String a;
    public final String b;

    public b7_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
