// Stand-in for play-services-basement's private LifecycleFragmentImpl (for android.app fragments), as the copy calls it: b the lifecycle stage the fragment reached (0 none, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed), c its saved state. Library internals copy; see README.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public class n1_2 {
    public int b;
    public Bundle c;
}
