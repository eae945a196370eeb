// Stand-in, under the name this copy calls, for firebase-encoders' EncoderConfig (library internals copy; see README).
package y8;

public interface a_2<T extends a_2<T>> {
}
