// Stand-in for the Cast SDK's message sink interface of a channel (not served). Library internals copy; see README.
package app.castcore;

public interface MessageSink {
}
