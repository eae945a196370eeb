/*
 * Serializes values into protobuf wire format on an output stream that can be swapped.
 * encodeObject picks a path by runtime type: strings, byte arrays, numbers and booleans are
 * written directly, collections repeat the field, maps and registered object encoders go through
 * encodeNested, and registered value encoders get the shared fieldContext. Each field key is the
 * Protobuf tag shifted left three bits plus a wire type, so a field without that config throws
 * x8.b_2.
 */
package app.protobuf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ProtobufWriter implements x8.e_2 {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public static final x8.c_2 KEY_DESCRIPTOR;
  public static final x8.c_2 VALUE_DESCRIPTOR;
  public static final z8.a_2 DEFAULT_MAP_ENCODER;

  static {
    // Field descriptors named "key" and "value", each with its own Protobuf config, wrapped in
    // unmodifiable copies.
    ProtobufConfig key_1Config = new ProtobufConfig(1);
    HashMap key_1Annotations = new HashMap();
    key_1Annotations.put(Protobuf.class, key_1Config);
    KEY_DESCRIPTOR =
        new x8.c_2("key", Collections.unmodifiableMap(new HashMap<>(key_1Annotations)));

    ProtobufConfig value_2Config = new ProtobufConfig(2);
    HashMap value_2Annotations = new HashMap();
    value_2Annotations.put(Protobuf.class, value_2Config);
    VALUE_DESCRIPTOR =
        new x8.c_2("value", Collections.unmodifiableMap(new HashMap<>(value_2Annotations)));

    DEFAULT_MAP_ENCODER = new z8.a_2(1);
  }

  /**
   * Reads the tag from the Protobuf entry in field.b; callers shift it left by three and add the
   * wire type.
   */
  public static int fieldNumber(x8.c_2 field) {
    Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
    if (protobuf != null) {
      return ((ProtobufConfig) protobuf).tag;
    }
    throw new x8.b_2("Field has no @Protobuf config");
  }

  /**
   * Not final because encodeNested points it at a LengthCounter for a sizing pass and then
   * restores it.
   */
  public OutputStream output;
  public final Map<Class<?>, x8.d<?>> objectEncoders;
  public final Map<Class<?>, x8.f_2<?>> valueEncoders;
  public final x8.d<Object> fallbackEncoder;

  public ProtobufWriter(
      @NonNull ByteArrayOutputStream output,
      Map<Class<?>, x8.d<?>> objectEncoders,
      Map<Class<?>, x8.f_2<?>> valueEncoders,
      x8.d<Object> fallbackEncoder) {
    this.output = output;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  @NonNull
  @Override
  public final x8.e_2 c(@NonNull x8.c_2 field, long value) throws IOException {
    // Zero longs are never written; otherwise the key has wire type 0 (varint), so tag 3 gives key
    // byte 24.
    if (value != 0) {
      Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
      if (protobuf != null) {
        writeVarint32(((ProtobufConfig) protobuf).tag << 3);
        writeVarint64(value);
      } else {
        throw new x8.b_2("Field has no @Protobuf config");
      }
    }
    return this;
  }

  @NonNull
  @Override
  public final x8.e_2 a(@NonNull x8.c_2 field, Object obj) throws IOException {
    return encodeObject(field, obj, true);
  }

  @NonNull
  public final ProtobufWriter encodeObject(
      @NonNull x8.c_2 field, @Nullable Object obj, boolean skipDefault)
      throws IOException {

    // we should handle null first, e.g. an Integer may be null
    if (obj == null) {
      return this;
    }

    // first we should check for the object type
    if (obj instanceof CharSequence) {
      CharSequence str = (CharSequence) obj;
      if (skipDefault && str.length() == 0) {
        return this;
      }
      // Wire type 2 is length-delimited: key, then the UTF-8 byte count, then the bytes, so "é"
      // writes length 2.
      writeVarint32((fieldNumber(field) << 3) | 2);
      byte[] bytes = str.toString().getBytes(UTF8);
      writeVarint32(bytes.length);
      output.write(bytes);
      return this;
    } else if (obj instanceof Collection) {
      // Each element repeats the same field with skipDefault false, so zero or empty elements keep
      // their place; null elements still return early.
      for (Object elem : (Collection<?>) obj) {
        encodeObject(field, elem, false);
      }
      return this;
    } else if (obj instanceof Map) {
      // Each entry becomes its own length-delimited message through DEFAULT_MAP_ENCODER and is
      // written even when empty.
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
        encodeNested(DEFAULT_MAP_ENCODER, field, entry, false);
      }
      return this;
    } else if (obj instanceof Double) {
      // Double and Float are tested before Number; otherwise they would reach the varint branch
      // and lose their fraction through longValue.
      double value = (double) obj;
      if (skipDefault && value == 0) {
        return this;
      }
      // Wire type 1 is a fixed 8-byte little-endian value; the Float branch below uses wire type 5
      // with 4 bytes.
      writeVarint32((fieldNumber(field) << 3) | 1);
      output.write(
              ByteBuffer.allocate(Double.SIZE / Byte.SIZE)
                      .order(ByteOrder.LITTLE_ENDIAN)
                      .putDouble(value)
                      .array());
      return this;
    } else if (obj instanceof Float) {
      float value = (float) obj;
      if (skipDefault && value == 0) {
        return this;
      }
      writeVarint32((fieldNumber(field) << 3) | 5);
      output.write(
              ByteBuffer.allocate(Float.SIZE / Byte.SIZE)
                      .order(ByteOrder.LITTLE_ENDIAN)
                      .putFloat(value)
                      .array());
      return this;
    } else if (obj instanceof Number) {
      // Any other Number is widened to long and written as a varint with wire type 0.
      long longValue = ((Number) obj).longValue();
      if (skipDefault && longValue == 0) {
        return this;
      }
      Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
      if (protobuf != null) {
        writeVarint32(((ProtobufConfig) protobuf).tag << 3);
        writeVarint64(longValue);
      } else {
        throw new x8.b_2("Field has no @Protobuf config");
      }
      return this;
    } else if (obj instanceof Boolean) {
      encodeIntField(field, (Boolean) obj ? 1 : 0, skipDefault);
      return this;
    } else if (obj instanceof byte[]) {
      byte[] bytes = (byte[]) obj;
      if (skipDefault && bytes.length == 0) {
        return this;
      }
      writeVarint32((fieldNumber(field) << 3) | 2);
      writeVarint32(bytes.length);
      output.write(bytes);
      return this;
    }

    //the object is not directly supported by encoder, let's find an object encoder
    x8.d objectEncoder = objectEncoders.get(obj.getClass());
    // Types without a built-in case try a registered object encoder first, matched by exact class,
    // so a subclass of a registered type is not found here.
    if (objectEncoder != null) {
      encodeNested(objectEncoder, field, obj, skipDefault);
      return this;
    }

    x8.a_2 valueEncoder = valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      // The single fieldContext is reset before each use, so it accepts one value for this field.
      fieldContext.valueSet = false;
      fieldContext.currentField = field;
      fieldContext.skipDefault = skipDefault;
      //noinspection unchecked
      valueEncoder.a(obj, fieldContext);
      return this;
    }

    if (obj instanceof ProtoEnum) {
      // Enums always skip value 0, whatever skipDefault says; ProtoEnum uses its own number, and
      // other enums use their ordinal.
      encodeIntField(field, ((ProtoEnum) obj).getNumber(), true);
      return this;
    }

    if (obj instanceof Enum) {
      encodeIntField(field, ((Enum) obj).ordinal(), true);
      return this;
    }

    encodeNested(fallbackEncoder, field, obj, skipDefault);
    return this;
  }

  public final void encodeIntField(@NonNull x8.c_2 field, int value, boolean skipDefault)
          throws IOException {
    // Booleans and ints share this varint path; false and 0 are omitted when skipDefault holds.
    if (skipDefault && value == 0) {
      return;
    }
    Protobuf protobuf = (Protobuf) field.b.get(Protobuf.class);
    if (protobuf != null) {
      writeVarint32(((ProtobufConfig) protobuf).tag << 3);
      // writeVarint32 shifts without sign, so a negative int comes out as five bytes and the loop
      // still ends.
      writeVarint32(value);
    } else {
      throw new x8.b_2("Field has no @Protobuf config");
    }
  }

  @NonNull
  @Override
  public final x8.e_2 b(@NonNull x8.c_2 field, boolean value) throws IOException {
    encodeIntField(field, value ? 1 : 0, true);
    return this;
  }

  @NonNull
  @Override
  public final x8.e_2 d(@NonNull x8.c_2 field, int value) throws IOException {
    encodeIntField(field, value, true);
    return this;
  }

  public final void encodeNested(x8.d objectEncoder, x8.c_2 field, Object obj, boolean skipDefault)
          throws IOException {
    long size;
    // first pass only counts the bytes the nested value needs
    try (LengthCounter counter = new LengthCounter()) {
      // Sizing pass: the encoder writes into the counter, so the length prefix is known before any
      // real bytes go out.
      OutputStream outStream = output;
      output = counter;
      try {
        //noinspection unchecked
        objectEncoder.a(obj, this);
      } finally {
        // Restored in finally so a failing encoder cannot leave later writes going to the counter.
        output = outStream;
      }
      size = counter.length;
    }
    // An empty nested message is dropped only when skipDefault is set; map entries pass false and
    // are kept.
    if (skipDefault && size == 0) {
      return;
    }
    // The second pass runs the encoder again on the real stream, so it must produce the same bytes
    // both times for the length prefix to match.
    writeVarint32((fieldNumber(field) << 3) | 2);
    writeVarint64(size);
    //noinspection unchecked
    objectEncoder.a(obj, this);
  }

  public final void writeVarint32(int value) throws IOException {
    while (true) {
      // Seven bits per byte, low bits first, with the high bit set on every byte but the last: 300
      // gives 0xAC, then 0x02.
      if ((value & ~0x7F) == 0) {
        output.write(value);
        return;
      } else {
        output.write((value & 0x7F) | 0x80);
        value >>>= 7;
      }
    }
  }

  public final void writeVarint64(long value) throws IOException {
    while (true) {
      if ((value & ~0x7FL) == 0) {
        // Same scheme for longs; the cast keeps the low bits, and a negative long takes ten bytes.
        output.write((int) value);
        return;
      } else {
        output.write(((int) value & 0x7F) | 0x80);
        value >>>= 7;
      }
    }
  }

  /**
   * Shared by every value-encoder call on this writer; encodeObject resets its fields before
   * handing it out.
   */
  public final FieldContext fieldContext = new FieldContext(this);
}
