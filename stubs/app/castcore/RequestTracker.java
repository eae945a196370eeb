// Stand-in for the Cast SDK's tracker of a channel request (not served). Library internals copy; see README.
package app.castcore;

public interface RequestTracker {
}
