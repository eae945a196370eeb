// Stand-in for play-services-base's internal connection callback of an API client (not public), as the copy calls it: i(cause) reports the connection suspended with that cause. Library internals copy; see README.
package com.google.android.gms.common.api.internal;

public interface c0_2 {
    void i(int cause);
}
