// Stand-in for androidx.mediarouter's volume control of a media session record (MediaSessionRecord's VolumeProviderCompat, not served): f is its record. Library internals copy; see README.
package h1;

import androidx.mediarouter.media.MediaRouter;

import app.media.VolumeProviderCompat;

public final class n_2 extends VolumeProviderCompat {
    public final MediaRouter.MediaSessionRecord f;

    public n_2(MediaRouter.MediaSessionRecord record, int controlType, int maxVolume, int currentVolume, String controlId) {
        super(controlType, maxVolume, currentVolume, controlId);
        this.f = record;
    }

    // Takes a new current volume, kept within 0 and the maximum, and tells the platform provider.
    public void setVolume(int volume) {
        currentVolume = Math.max(0, Math.min(volume, maxVolume));
        VolumeProviderCompat.Api21Impl.setCurrentVolume(getVolumeProvider(), currentVolume);
    }
}
