// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the store of app configs: s(appId) tells whether the app has an event evaluation (EES) config, l holds the loaded evaluators by app id. Library internals copy; see README.
package w5;

import com.google.android.gms.internal.measurement.zzc;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d4_2 {
    public final Set<String> eesApps = new HashSet<>();
    public final Map<String, zzc> l = new HashMap<>();

    public boolean s(String appId) {
        return eesApps.contains(appId);
    }
}
