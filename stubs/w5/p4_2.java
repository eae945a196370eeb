// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement service implementation: a the engine. Library internals copy; see README.
package w5;

public final class p4_2 {
    public final s6_2 a;

    public p4_2(s6_2 a) {
        this.a = a;
    }
}
