// Stand-in for the Cast SDK's MediaMetadata (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class MediaMetadata extends CastJsonParcelable {
    public static final Parcelable.Creator<MediaMetadata> CREATOR = creator(MediaMetadata::new, MediaMetadata[]::new);

    public MediaMetadata(String json) {
        super(json);
    }
}
