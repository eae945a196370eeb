package ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.TypedValue;

import com.baoyz.widget.PullRefreshLayout;

/**
 * What the patient lists show while they are pulled: the label saying what the pull does (e.g.
 * "Pull to Show Discharged patients"), written across the list topOffset pixels below its top (under
 * the bars that cover the list), moving down with the pull and fading in as it grows.
 */
public class RefreshDrawable extends com.baoyz.widget.RefreshDrawable {
    public final String label;
    public final int topOffset;
    public final Paint paint;
    /**
     * Running total of the offsets the layout has moved this by, so the label follows the pull.
     */
    public int pulled;
    public float percent;
    public boolean running;

    public RefreshDrawable(PullRefreshLayout layout, String label, int topOffset) {
        super(layout.getContext(), layout);
        this.label = label;
        this.topOffset = topOffset;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14sp, scaled by the display's density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, layout.getResources().getDisplayMetrics()));
    }

    @Override
    public void setPercent(float percent) {
        this.percent = percent;
        invalidateSelf();
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        pulled += offset;
        invalidateSelf();
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        // While refreshing, the label is fully opaque. Otherwise alpha follows the pull, e.g.
        // percent 0.5 gives 127.
        paint.setAlpha(running ? 255 : (int) (255 * percent));
        // drawText's y is the text baseline, so the baseline sits topOffset + pulled pixels down.
        canvas.drawText(label, getBounds().centerX(), topOffset + pulled, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha set here lasts only until the next draw, which sets its own.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the label fades and only covers the list in part.
        return PixelFormat.TRANSLUCENT;
    }
}
