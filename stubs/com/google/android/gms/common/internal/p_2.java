// Stand-in, under the name this copy calls, for play-services-basement's Preconditions (library internals copy; see README): hands on to Preconditions.checkNotNull.
package com.google.android.gms.common.internal;

public final class p_2 {
    public static <T> T h(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
