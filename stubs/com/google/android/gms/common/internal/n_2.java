// Stand-in, under the name this copy calls, for play-services-basement's Objects (library internals copy; see README): hands on to Objects.equal.
package com.google.android.gms.common.internal;

public final class n_2 {
    public static boolean b(Object first, Object second) {
        return Objects.equal(first, second);
    }
}
