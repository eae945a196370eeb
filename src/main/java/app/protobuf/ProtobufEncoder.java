/*
 * Builds a fresh ProtobufWriter for each encode call over the caller's byte stream, giving it the
 * same encoder maps and fallback. Encoding starts from the encoder registered for the a4.a_2
 * class.
 */
package app.protobuf;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufEncoder {
    public static final class ProtoConfig implements y8.a_2<ProtoConfig> {
        public static final z8.a_2 DEFAULT_FALLBACK_ENCODER = new z8.a_2(2);
    }

    /**
     * Kept as passed, not copied, so changes made to these maps later reach every writer created
     * after them.
     */
    public final Map<Class<?>, x8.d<?>> objectEncoders;
    public final Map<Class<?>, x8.f_2<?>> valueEncoders;
    public final x8.d<Object> fallbackEncoder;

    public ProtobufEncoder(HashMap objectEncoders,
                    HashMap valueEncoders,
                    z8.a_2 fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final void encode(@NonNull a4.a_2 value, @NonNull ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        ProtobufWriter writer = new ProtobufWriter(byteArrayOutputStream, objectEncoders, valueEncoders, fallbackEncoder);
        @SuppressWarnings("unchecked") x8.d<a4.a_2> rootEncoder = (x8.d<a4.a_2>) objectEncoders.get(a4.a_2.class);
        // Without a root encoder nothing is written and x8.b_2 is thrown.
        if (rootEncoder != null) {
            rootEncoder.a(value, writer);
        } else {
            throw new x8.b_2("No encoder for " + a4.a_2.class);
        }
    }
}
