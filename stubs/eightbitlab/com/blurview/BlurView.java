// Stand-in for BlurView (eightbitlab.com.blurview, not served here; listed in the README): a FrameLayout. The
// setup calls keep their values; nothing behind the view is blurred, the overlay colour is laid over the
// view's own background, under its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private int overlayColor;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the view group whose content this view would blur; returns this view for the other settings. */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable windowBackground) {
        frameClearDrawable = windowBackground;
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rootView != null) {
            canvas.drawColor(overlayColor);
        }
        super.dispatchDraw(canvas);
    }
}
