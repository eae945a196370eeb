// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: an event: a name, b parameters, c origin, d time in milliseconds. Library internals copy; see README.
package w5;

public final class t_2 {
    public final String a;
    public final r_2 b;
    public final String c;
    public final long d;

    public t_2(String a, r_2 b, String c, long d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    @Override
    public String toString() {
        return "origin=" + c + ",name=" + a + ",params=" + b.a;
    }
}
