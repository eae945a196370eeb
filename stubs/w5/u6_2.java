// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the converter between bundles, maps, events and stored parameters. Library internals copy; see README.
package w5;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzaa;
import com.google.android.gms.internal.measurement.zzfw;

import java.util.HashMap;
import java.util.Map;

/**
 * E maps a bundle's non-null values, nesting bundles one level only when asked; y makes an event
 * with origin "app", turning values other than Long or Double into strings.
 */
public final class u6_2 {
    public static HashMap<String, Object> E(Bundle bundle, boolean nested) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                if (nested) {
                    map.put(key, E((Bundle) value, false));
                }
            } else if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static t_2 y(zzaa event) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : event.params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                params.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                params.putDouble(entry.getKey(), (Double) value);
            } else if (value != null) {
                params.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return new t_2(event.zzd(), new r_2(params), "app", event.timestamp);
    }

    public void F(zzfw param, Object value) {
        param.value = value;
    }
}
