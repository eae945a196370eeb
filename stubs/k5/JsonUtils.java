// Stand-in, under the name this copy calls, for play-services-basement's JsonUtils (library internals copy; see README): hands on to it.
package k5;

public final class JsonUtils {
    public static boolean jsonEquals(Object first, Object second) {
        return com.google.android.gms.common.util.JsonUtils.areJsonValuesEquivalent(first, second);
    }
}
