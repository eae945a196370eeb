// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: a bundle callback of the measurement API. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public interface zzcf {
    void zzd(Bundle result);
}
