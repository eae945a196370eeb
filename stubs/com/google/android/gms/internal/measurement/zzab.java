// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the outcome of an event evaluation (not named by the copy): zzb() the current event, zzc() the events the evaluation created. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class zzab {
    public zzaa current;
    public boolean edited;
    public final List<zzaa> created = new ArrayList<>();

    public zzaa zzb() {
        return current;
    }

    public List<zzaa> zzc() {
        return created;
    }
}
