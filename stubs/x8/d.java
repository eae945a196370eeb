// Stand-in, under the name this copy calls, for firebase-encoders' ObjectEncoder (library internals copy; see README).
package x8;

public interface d<T> extends a_2<T, e_2> {
}
