// Stand-in for the Cast SDK's internal CastUtils (com.google.android.gms.cast.internal, not served): namespace checks, null-safe equality and the Integer-collection-to-array helper the copies call. Library internals copy; see README.
package a5;

import android.text.TextUtils;

import java.util.Collection;
import java.util.regex.Pattern;

public class QueueFlattener {
    // A language tag such as "en" or "en-US".
    public static final Pattern PATTERN = Pattern.compile("[a-z]{2,3}(-[A-Za-z0-9]+)*");

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void requireNotEmpty(String namespace) {
        if (TextUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException("Namespace cannot be null or empty");
        }
    }

    public static int[] flatten(Collection<Integer> ids) {
        int[] result = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            result[i++] = id;
        }
        return result;
    }
}
