// Stand-in for the Cast SDK's MediaQueueData (the copies call it QueueData) (not served): carried as its JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcelable;

public final class QueueData extends CastJsonParcelable {
    public static final Parcelable.Creator<QueueData> CREATOR = creator(QueueData::new, QueueData[]::new);

    public QueueData(String json) {
        super(json);
    }
}
