// Stand-in for the Cast SDK's message sink interface of a channel (not served).
package app.castcore;

public interface MessageSink {
}
