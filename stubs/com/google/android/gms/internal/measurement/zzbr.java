// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the install referrer service interface. Library internals copy; see README.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzbr {
    Bundle zzd(Bundle request) throws RemoteException;
}
