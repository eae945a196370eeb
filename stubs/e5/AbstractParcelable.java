// Stand-in, under the name this copy calls, for play-services-basement's AbstractSafeParcelable (library internals copy; see README).
package e5;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AbstractParcelable extends AbstractSafeParcelable {
}
