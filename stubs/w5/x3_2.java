// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: an install referrer request: a the package asked about, b the reader that asks. Library internals copy; see README.
package w5;

public final class x3_2 {
    public final String a;
    public final InstallReferrerReader b;

    public x3_2(String a, InstallReferrerReader b) {
        this.a = a;
        this.b = b;
    }
}
