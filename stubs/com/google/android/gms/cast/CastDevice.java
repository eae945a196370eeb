// Stand-in for the Cast SDK's CastDevice (not served): the receiver device a session talks to. Library internals copy; see README.
package com.google.android.gms.cast;

public final class CastDevice {
    public final String deviceId;
    public final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }
}
