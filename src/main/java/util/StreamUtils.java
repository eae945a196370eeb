package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    // Copies everything left in the input to the output; neither stream is closed.
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // An 8 KiB chunk. A short read writes only the count bytes read.
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 only at end of stream, and it blocks until then.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
