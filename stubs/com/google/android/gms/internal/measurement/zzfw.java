// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the builder of one stored event parameter: its name and value. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

public final class zzfw {
    public String name;
    public Object value;

    public zzfw zzj(String name) {
        this.name = name;
        return this;
    }
}
