// Stand-in, under the name this copy calls, for firebase-encoders-proto's default encoders (library internals copy; see README): kind 1 writes a map entry as a nested message (key under field 1, value under field 2); kind 2 is the fallback for a class with no encoder, and refuses it.
package z8;

import java.io.IOException;
import java.util.Map;

import app.protobuf.ProtobufWriter;

public final class a_2 implements x8.d<Object> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object value, x8.e_2 context) throws IOException {
        if (kind == 1) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
            context.a(ProtobufWriter.KEY_DESCRIPTOR, entry.getKey());
            context.a(ProtobufWriter.VALUE_DESCRIPTOR, entry.getValue());
            return;
        }
        throw new x8.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
