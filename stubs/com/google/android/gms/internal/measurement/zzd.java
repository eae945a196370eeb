// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the event evaluation's failure. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

public class zzd extends Exception {
    public zzd(String message) {
        super(message);
    }
}
