// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: a conditional user property: c the user attribute it sets. Library internals copy; see README.
package w5;

public final class c_2 {
    public final v6_2 c;

    public c_2(v6_2 c) {
        this.c = c;
    }
}
