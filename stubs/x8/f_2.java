// Stand-in, under the name this copy calls, for firebase-encoders' ValueEncoder (library internals copy; see README).
package x8;

public interface f_2<T> extends a_2<T, g_2> {
}
