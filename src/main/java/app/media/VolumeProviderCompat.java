package app.media;

import android.media.VolumeProvider;
import android.os.Build;

/**
 * Holds the volume settings and builds the platform VolumeProvider that matches the running API
 * level.
 */
public abstract class VolumeProviderCompat {
    public final int controlType;
    public final int maxVolume;
    public final String controlId;
    public int currentVolume;

    /**
     * This stays null until getVolumeProvider() is first called.
     */
    public VolumeProvider volumeProvider;

    public VolumeProviderCompat(int controlType, int maxVolume, int currentVolume, String controlId) {
        this.controlType = controlType;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
        this.controlId = controlId;
    }

    /**
     * The provider is created lazily once and then reused, so later changes to currentVolume do not affect it.
     */
    public final VolumeProvider getVolumeProvider() {
        if (volumeProvider == null) {
            // the constructor taking the control id exists from API 30 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                volumeProvider = new VolumeProviderApi30(this, controlType, maxVolume, currentVolume, controlId);
            } else {
                volumeProvider = new VolumeProviderLegacy(this, controlType, maxVolume, currentVolume);
            }
        }
        return volumeProvider;
    }

    public static final class Api21Impl {
        public static void setCurrentVolume(VolumeProvider volumeProvider, int volume) {
            // This updates the volume the platform provider reports. The compat field
            // currentVolume is left unchanged.
            volumeProvider.setCurrentVolume(volume);
        }
    }
}
