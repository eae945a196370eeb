// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the builder of a stored parameter set: its time and parameters. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class zzfs {
    public long timestamp;
    public final List<zzfw> params = new ArrayList<>();

    public zzfs zzl(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public zzfs zze(zzfw param) {
        params.add(param);
        return this;
    }

    public zzft zzaD() {
        return new zzft(timestamp, new ArrayList<>(params));
    }
}
