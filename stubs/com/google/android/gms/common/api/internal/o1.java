// Stand-in for play-services-basement's private SupportLifecycleFragmentImpl (for androidx fragments), as the copy calls it: b the lifecycle stage the fragment reached (0 none, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed), c its saved state. Library internals copy; see README.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public class o1 {
    public int b;
    public Bundle c;
}
