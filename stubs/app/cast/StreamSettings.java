// Stand-in for the Cast SDK's TextTrackStyle (the copies call it StreamSettings) (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class StreamSettings extends CastJsonParcelable {
    public static final Parcelable.Creator<StreamSettings> CREATOR = creator(StreamSettings::new, StreamSettings[]::new);

    public StreamSettings(String json) {
        super(json);
    }
}
