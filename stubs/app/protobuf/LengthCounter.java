// Stand-in, under the name this copy calls, for firebase-encoders-proto's LengthCountingOutputStream (library internals copy; see README): counts the bytes written to it and keeps none.
package app.protobuf;

import java.io.OutputStream;

public final class LengthCounter extends OutputStream {
    public long length;

    @Override
    public void write(int b) {
        length++;
    }

    @Override
    public void write(byte[] bytes) {
        length += bytes.length;
    }

    @Override
    public void write(byte[] bytes, int offset, int count) {
        length += count;
    }
}
