// Stand-in, under the name this copy calls, for kotlin-stdlib's Intrinsics (library internals copy; see README): hands on to Intrinsics.checkNotNullParameter.
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    public static void requireParam(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
