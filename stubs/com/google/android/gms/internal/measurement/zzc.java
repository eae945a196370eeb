// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the event evaluator (EES) of an app. It holds no rules here, so it applies to no event and edits or creates none. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

public final class zzc {
    public final zzab outcome = new zzab();

    public boolean zze(zzaa event) throws zzd {
        outcome.current = event;
        outcome.edited = false;
        outcome.created.clear();
        return false;
    }

    public boolean zzg() {
        return outcome.edited;
    }

    public boolean zzf() {
        return !outcome.created.isEmpty();
    }

    public zzab zza() {
        return outcome;
    }
}
