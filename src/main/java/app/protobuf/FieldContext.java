package app.protobuf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Given to value encoders. It takes exactly one value per use and writes it under currentField
 * with the writer's skipDefault setting.
 */
public final class FieldContext implements ValueEncoderContext {

    public boolean valueSet = false;
    public boolean skipDefault = false;
    public FieldDescriptor currentField;

    public final ProtobufWriter encoder;

    public FieldContext(ProtobufWriter pbJavaEncoder) {
        this.encoder = pbJavaEncoder;
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(@Nullable String value) throws IOException {
        // A second value would write a duplicate field, so it throws. ProtobufWriter clears
        // valueSet before each use.
        if (valueSet) {
            throw new EncodingException("Cannot encode a second value in the "
                    + "ValueEncoderContext");
        }
        valueSet = true;
        encoder.encodeObject(currentField, value, skipDefault);
        return this;
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(boolean value) throws IOException {
        if (valueSet) {
            throw new EncodingException("Cannot encode a second value in the "
                    + "ValueEncoderContext");
        }
        valueSet = true;
        encoder.encodeIntField(currentField, value ? 1 : 0, skipDefault);
        return this;
    }

    // The other value kinds of ValueEncoderContext, taken the same way: one value, written by the writer.
    private ValueEncoderContext addValue(Object value) throws IOException {
        if (valueSet) {
            throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        valueSet = true;
        encoder.encodeObject(currentField, value, skipDefault);
        return this;
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(float value) throws IOException {
        return addValue(value);
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(double value) throws IOException {
        return addValue(value);
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(int value) throws IOException {
        return addValue(value);
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(long value) throws IOException {
        return addValue(value);
    }

    @NonNull
    @Override
    public final ValueEncoderContext add(@NonNull byte[] value) throws IOException {
        return addValue(value);
    }
}
