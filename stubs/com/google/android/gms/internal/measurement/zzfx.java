// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: a stored event parameter; zze() starts one. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

public final class zzfx {
    public static zzfw zze() {
        return new zzfw();
    }
}
