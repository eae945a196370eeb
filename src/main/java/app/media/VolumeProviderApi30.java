/*
 * Bridges the framework VolumeProvider, built with a control id, to a VolumeProviderCompat. Each
 * volume callback casts the compat to n_2, which throws if it is another type, and posts the
 * direction or target volume, wrapped in m_2 or l, through that object's fields.
 */
package app.media;

import android.media.VolumeProvider;

import h1.l;
import h1.m_2;
import h1.n_2;

public final class VolumeProviderApi30 extends VolumeProvider {

    public final VolumeProviderCompat volumeProviderCompat;

    public VolumeProviderApi30(VolumeProviderCompat session, int controlType, int maxVolume, int currentVolume, String controlId) {
        super(controlType, maxVolume, currentVolume, controlId);
        this.volumeProviderCompat = session;
    }

    @Override
    public void onAdjustVolume(int direction) {
        n_2 legacyControl = (n_2) volumeProviderCompat;
        legacyControl.f.this$0.n.post(new m_2(legacyControl, direction));
    }

    @Override
    public void onSetVolumeTo(int volume) {
        n_2 legacyControl = (n_2) volumeProviderCompat;
        legacyControl.f.this$0.n.post(new l(legacyControl, volume));
    }
}
