// Stand-in, under the name this copy calls, for androidx core's ObjectsCompat (library internals copy; see README): hands on to ObjectsCompat.hash.
package h0;

import androidx.core.util.ObjectsCompat;

public final class b_2 {
    public static int b(Object... values) {
        return ObjectsCompat.hash(values);
    }
}
