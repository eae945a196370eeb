// Stand-in for BlurView (eightbitlab.com.blurview, not served here; listed in the README): a plain FrameLayout;
// nothing behind the view is blurred.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
