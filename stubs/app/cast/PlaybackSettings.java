// Stand-in for the Cast SDK's VastAdsRequest (the copies call it PlaybackSettings) (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class PlaybackSettings extends CastJsonParcelable {
    public static final Parcelable.Creator<PlaybackSettings> CREATOR = creator(PlaybackSettings::new, PlaybackSettings[]::new);

    public PlaybackSettings(String json) {
        super(json);
    }
}
