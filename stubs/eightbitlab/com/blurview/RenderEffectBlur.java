// Stand-in for BlurView's RenderEffectBlur (eightbitlab.com.blurview, not served here; listed in the README),
// the blur algorithm of Android 12 and later. The app only creates one and lets it go; this stand-in blurs
// nothing.
package eightbitlab.com.blurview;

public class RenderEffectBlur {
    public RenderEffectBlur() {
    }
}
