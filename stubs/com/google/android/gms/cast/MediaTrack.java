// Stand-in for the Cast SDK's MediaTrack (not served): carried as its JSON text. Library internals copy; see README.
package com.google.android.gms.cast;

import android.os.Parcelable;

import app.cast.CastJsonParcelable;

public final class MediaTrack extends CastJsonParcelable {
    public static final Parcelable.Creator<MediaTrack> CREATOR = creator(MediaTrack::new, MediaTrack[]::new);

    public MediaTrack(String json) {
        super(json);
    }
}
