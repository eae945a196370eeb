// Stand-in for the Cast SDK's AdBreakClipInfo (the copies call it BreakClip) (not served): carried as its JSON text.
package com.google.android.gms.cast;

import android.os.Parcelable;

public final class BreakClip extends CastJsonParcelable {
    public static final Parcelable.Creator<BreakClip> CREATOR = creator(BreakClip::new, BreakClip[]::new);

    public BreakClip(String json) {
        super(json);
    }
}
