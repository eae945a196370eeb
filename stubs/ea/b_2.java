// Stand-in for firebase-storage's internal NetworkRequest (not served), as the copy calls it: a its exception, e its HTTP result code, k() whether it succeeded. Library internals copy; see README.
package ea;

public abstract class b_2 {
    public Exception a;
    public int e;

    public abstract void performRequest();

    public boolean k() {
        return a == null && e >= 200 && e < 300;
    }
}
