package app.media;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

public class RemoteUserInfo {
    public final String packageName;
    public final int pid;
    public final int uid;

    public RemoteUserInfo(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    /**
     * Equality ignores the pid when either side is negative, e.g. (pkg, -1, 1000) equals (pkg, 42,
     * 1000).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteUserInfo)) {
            return false;
        }

        RemoteUserInfo other = (RemoteUserInfo) o;
        int uid = this.uid;
        String packageName = this.packageName;
        int pid = this.pid;
        // a negative pid on either side is not compared
        if (pid < 0 || other.pid < 0) {
            return TextUtils.equals(packageName, other.packageName) && uid == other.uid;
        }

        // When both pids are known, all three fields must match.
        return TextUtils.equals(packageName, other.packageName) && pid == other.pid
                && uid == other.uid;
    }

    @Override
    public int hashCode() {
        // The hash uses only packageName and uid, which keeps it consistent with equals when pid is negative.
        int i = ObjectsCompat.hash(this.packageName, this.uid);
        return i;

    }
}
