// Stand-in, under the name this copy calls, for firebase-encoders' EncodingException (library internals copy; see README).
package x8;

public final class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
