package app.protobuf;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes a root a4.a_2 value using the object encoder registered for that class.
 */
public final class ProtobufEncoder {
    public static final class ProtoConfig implements EncoderConfig<ProtoConfig> {
        public static final z8.a_2 CONFIG = new z8.a_2(2);

        // Encoders registered on this config, by the class they encode.
        public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();

        @NonNull
        @Override
        public <U> ProtoConfig registerEncoder(@NonNull Class<U> type, @NonNull ObjectEncoder<? super U> encoder) {
            objectEncoders.put(type, encoder);
            valueEncoders.remove(type);
            return this;
        }

        @NonNull
        @Override
        public <U> ProtoConfig registerEncoder(@NonNull Class<U> type, @NonNull ValueEncoder<? super U> encoder) {
            valueEncoders.put(type, encoder);
            objectEncoders.remove(type);
            return this;
        }
    }

    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public ProtobufEncoder(HashMap objectEncoders,
                    HashMap valueEncoders,
                    z8.a_2 fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final void encode(@NonNull a4.a_2 value, @NonNull ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        // A new writer for each call, because the writer swaps its output stream while encoding
        // nested values.
        ProtobufWriter encoder = new ProtobufWriter(byteArrayOutputStream, objectEncoders, valueEncoders, fallbackEncoder);
        // The root is encoded directly, so no tag or length prefix comes before it. Without a
        // registered encoder it throws before writing anything.
        @SuppressWarnings("unchecked") ObjectEncoder<a4.a_2> encoder1 = (ObjectEncoder<a4.a_2>) objectEncoders.get(a4.a_2.class);
        if (encoder1 != null) {
            encoder1.encode(value, encoder);
        } else {
            throw new EncodingException("No encoder for " + a4.a_2.class);
        }
    }
}
