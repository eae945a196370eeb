// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: a stored parameter set; zze() starts one, zzbx() gives its bytes (time, count, then each name and value). Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public final class zzft {
    public final long timestamp;
    public final List<zzfw> params;

    zzft(long timestamp, List<zzfw> params) {
        this.timestamp = timestamp;
        this.params = params;
    }

    public static zzfs zze() {
        return new zzfs();
    }

    public byte[] zzbx() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (zzfw param : params) {
                out.writeUTF(param.name);
                out.writeUTF(String.valueOf(param.value));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
