// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the upload job handler: a the job service it reports to. Library internals copy; see README.
package w5;

public final class e6_2 {
    public final Object a;

    public e6_2(d6_2 a) {
        this.a = a;
    }
}
