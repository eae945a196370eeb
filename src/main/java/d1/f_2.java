package d1;

import android.media.VolumeProvider;
import android.os.Build;

public abstract class f_2 {
    public final int a;
    public final int b;
    public final String c;
    public int d;

    public VolumeProvider e;

    public f_2(int a, int b, int d, String c) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.c = c;
    }

    /**
     * The provider is created lazily once and then reused, so later changes to d do not affect it.
     */
    public final VolumeProvider a() {
        if (e == null) {
            // the constructor taking the control id exists from API 30 on
            if (Build.VERSION.SDK_INT >= 30) {
                e = new d(this, a, b, d, c);
            } else {
                e = new e_2(this, a, b, d);
            }
        }
        return e;
    }

    public static final class a_2 {
        public static void a(VolumeProvider volumeProvider, int volume) {
            volumeProvider.setCurrentVolume(volume);
        }
    }
}
