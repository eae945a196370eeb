// Stand-in for the Cast SDK's AdBreakInfo (the copies call it BreakInfo) (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class BreakInfo extends CastJsonParcelable {
    public static final Parcelable.Creator<BreakInfo> CREATOR = creator(BreakInfo::new, BreakInfo[]::new);

    public BreakInfo(String json) {
        super(json);
    }
}
