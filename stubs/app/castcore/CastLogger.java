// Stand-in, under the name this copy calls, for the Cast SDK's internal Logger (library internals copy; see README): the same class as a5.Logger.
package app.castcore;

public final class CastLogger extends a5.Logger {
    public CastLogger(String tag) {
        super(tag);
    }
}
