// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the reader of the install referrer (not named by the copy): a the component holder. Library internals copy; see README.
package w5;

public final class InstallReferrerReader {
    public final Object a;

    public InstallReferrerReader(k4_2 a) {
        this.a = a;
    }
}
