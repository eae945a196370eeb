// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement preferences: n() the consent settings, h the stored app instance id. Library internals copy; see README.
package w5;

import java.util.EnumSet;

public final class w3_2 {
    public final EnumSet<g_2> granted = EnumSet.allOf(g_2.class);
    public final StringPreference h = new StringPreference();

    public ConsentState n() {
        return new ConsentState(EnumSet.copyOf(granted));
    }
}
