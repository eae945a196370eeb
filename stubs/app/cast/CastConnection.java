// Stand-in for the Cast SDK's connection interface that a media channel's sink sends through (not served). Library internals copy; see README.
package app.cast;

public interface CastConnection {
}
