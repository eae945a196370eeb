package d1;

import android.text.TextUtils;

public class c_2 {
    public final String a;
    public final int b;
    public final int c;

    public c_2(String a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof c_2)) {
            return false;
        }

        c_2 other = (c_2) o;
        int c = this.c;
        String a = this.a;
        int b = this.b;
        // a negative b on either side is not compared
        if (b < 0 || other.b < 0) {
            return TextUtils.equals(a, other.a) && c == other.c;
        }

        return TextUtils.equals(a, other.a) && b == other.b
                && c == other.c;
    }

    @Override
    public int hashCode() {
        // The hash uses only a and c, which keeps it consistent with equals when b is negative.
        int i = h0.b_2.b(this.a, this.c);
        return i;

    }
}
