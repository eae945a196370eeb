// Stand-in for androidx.mediarouter's MediaRouter (not served) as far as the copies reach into it: the global router's callback handler (called n) and a media session record's link to its router (this$0). Library internals copy; see README.
package androidx.mediarouter.media;

import android.os.Handler;
import android.os.Looper;

public final class MediaRouter {
    public static final class GlobalMediaRouter {
        public final Handler n = new Handler(Looper.getMainLooper());
    }

    public static final class MediaSessionRecord {
        public final GlobalMediaRouter this$0;

        public MediaSessionRecord(GlobalMediaRouter router) {
            this.this$0 = router;
        }
    }
}
