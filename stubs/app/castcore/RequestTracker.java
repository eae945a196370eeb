// Stand-in for the Cast SDK's tracker of a channel request (not served).
package app.castcore;

public interface RequestTracker {
}
