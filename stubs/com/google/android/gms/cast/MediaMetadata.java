// Stand-in for the Cast SDK's MediaMetadata (not served): carried as its JSON text.
package com.google.android.gms.cast;

import android.os.Parcelable;

public final class MediaMetadata extends CastJsonParcelable {
    public static final Parcelable.Creator<MediaMetadata> CREATOR = creator(MediaMetadata::new, MediaMetadata[]::new);

    public MediaMetadata(String json) {
        super(json);
    }
}
