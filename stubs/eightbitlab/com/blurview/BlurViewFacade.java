// Stand-in for BlurView's settings interface (eightbitlab.com.blurview, not served here; listed in the README):
// what BlurView.setupWith returns, each setter returning it again for chaining.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

public interface BlurViewFacade {
    BlurViewFacade setFrameClearDrawable(Drawable windowBackground);

    BlurViewFacade setOverlayColor(int overlayColor);
}
