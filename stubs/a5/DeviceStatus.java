// Stand-in for the Cast SDK's device status report (not served): the receiver's volume and mute state. Library internals copy; see README.
package a5;

public final class DeviceStatus {
    public final double volume;
    public final boolean muted;

    public DeviceStatus(double volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }
}
