// Stand-in for the Cast SDK's AdBreakClipInfo (the copies call it BreakClip) (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class BreakClip extends CastJsonParcelable {
    public static final Parcelable.Creator<BreakClip> CREATOR = creator(BreakClip::new, BreakClip[]::new);

    public BreakClip(String json) {
        super(json);
    }
}
