// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement utilities: l() normalises a parameter value (null if not allowed), z() puts one in a bundle, G() hands an app instance id to a callback. Library internals copy; see README.
package w5;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzcf;

public final class z6_2 {
    public Object l(Object value, String name) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof String || value instanceof Long || value instanceof Double) {
            return value;
        }
        return null;
    }

    public void z(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value != null) {
            bundle.putString(name, String.valueOf(value));
        }
    }

    public void G(String appInstanceId, zzcf callback) {
        Bundle bundle = new Bundle();
        bundle.putString("app_instance_id", appInstanceId);
        callback.zzd(bundle);
    }
}
