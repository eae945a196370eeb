// Stand-in, under the name this copy calls, for firebase-encoders' ValueEncoderContext (library internals copy; see README): the add(value) calls, as e (String) and f (boolean).
package x8;

import java.io.IOException;

public interface g_2 {
    g_2 e(String value) throws IOException;

    g_2 f(boolean value) throws IOException;
}
