/*
 * Lets a value encoder write exactly one value for the field that ProtobufWriter stored in
 * currentField, forwarding it to that writer with the stored skipDefault flag.
 */
package app.protobuf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public final class FieldContext implements x8.g_2 {

    public boolean valueSet = false;
    public boolean skipDefault = false;
    public x8.c_2 currentField;

    public final ProtobufWriter encoder;

    public FieldContext(ProtobufWriter encoder) {
        this.encoder = encoder;
    }

    @NonNull
    @Override
    public final x8.g_2 e(@Nullable String value) throws IOException {
        // The writer clears valueSet before each use, so a second value in the same use throws
        // x8.b_2.
        if (valueSet) {
            throw new x8.b_2("Cannot encode a second value in the "
                    + "ValueEncoderContext");
        }
        valueSet = true;
        encoder.encodeObject(currentField, value, skipDefault);
        return this;
    }

    @NonNull
    @Override
    public final x8.g_2 f(boolean value) throws IOException {
        if (valueSet) {
            throw new x8.b_2("Cannot encode a second value in the "
                    + "ValueEncoderContext");
        }
        valueSet = true;
        // true and false become varint 1 and 0, so false is dropped when skipDefault is set.
        encoder.encodeIntField(currentField, value ? 1 : 0, skipDefault);
        return this;
    }
}
