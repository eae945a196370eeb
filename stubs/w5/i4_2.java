// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement worker; h() checks that the caller runs on the worker thread, once it is known. Library internals copy; see README.
package w5;

public final class i4_2 {
    public Thread worker;

    public void h() {
        if (worker != null && Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
