// Stand-in for the Cast SDK's connection interface that a media channel's sink sends through (not served).
package app.cast;

public interface CastConnection {
}
