// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: an event as the event evaluation (EES) sees it: name, time and parameters. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

public final class zzaa {
    public final String name;
    public final long timestamp;
    public final Map<String, Object> params;

    public zzaa(String name, long timestamp, Map<String, Object> params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = new HashMap<>(params);
    }

    public String zzd() {
        return name;
    }
}
