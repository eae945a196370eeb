// Stand-in for firebase-encoders-proto's default encoders (not public there), as the copies call them:
// kind 1 writes a map entry as a nested message (key under field 1, value under field 2); kind 2 is the
// fallback for a class with no encoder, and refuses it.
package z8;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

import app.protobuf.ProtobufWriter;

public final class a_2 implements ObjectEncoder<Object> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(Object value, ObjectEncoderContext context) throws IOException {
        if (kind == 1) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
            context.add(ProtobufWriter.KEY_DESCRIPTOR, entry.getKey());
            context.add(ProtobufWriter.VALUE_DESCRIPTOR, entry.getValue());
            return;
        }
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
