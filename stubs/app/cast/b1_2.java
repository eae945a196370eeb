// Stand-in for the Cast SDK's connection callbacks of a Cast client (not served), as the copy calls them: a() connected, b(code) connection failed, c(code) suspended, d(code) disconnected. Library internals copy; see README.
package app.cast;

public abstract class b1_2 {
    public abstract void a();

    public abstract void b(int statusCode);

    public abstract void c(int statusCode);

    public abstract void d(int statusCode);
}
