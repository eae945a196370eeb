// Stand-in, under the name this copy calls, for firebase-encoders' Encoder (library internals copy; see README): a(value, context) encodes value into context.
package x8;

import java.io.IOException;

public interface a_2<TValue, TContext> {
    void a(TValue value, TContext context) throws IOException;
}
