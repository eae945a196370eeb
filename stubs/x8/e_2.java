// Stand-in, under the name this copy calls, for firebase-encoders' ObjectEncoderContext (library internals copy; see README): the add(field, value) calls, as a (Object), b (boolean), c (long) and d (int).
package x8;

import java.io.IOException;

public interface e_2 {
    e_2 a(c_2 field, Object value) throws IOException;

    e_2 b(c_2 field, boolean value) throws IOException;

    e_2 c(c_2 field, long value) throws IOException;

    e_2 d(c_2 field, int value) throws IOException;
}
