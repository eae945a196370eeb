// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement engine: a the config store, c the database, i the converter; it keeps the logged events, the user attributes and the conditional user properties. Library internals copy; see README.
package w5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class s6_2 {
    public final k4_2 measurement;
    public final d4_2 a = new d4_2();
    public final u6_2 i = new u6_2();
    public k_2 c;
    public final List<t_2> events = new ArrayList<>();
    public final Map<String, Object> userAttributes = new HashMap<>();
    public final Map<String, c_2> conditionalProperties = new HashMap<>();

    public s6_2(k4_2 measurement) {
        this.measurement = measurement;
    }

    public static void H(Object component) {
        if (component == null) {
            throw new IllegalStateException("Upload Component not created");
        }
    }

    public i3_2 d() {
        return measurement.k;
    }

    public void e() {
        measurement.l.h();
    }

    public synchronized void i(t_2 event, b7_2 app) {
        events.add(event);
    }

    public synchronized void j(t_2 event, String appId) {
        events.add(event);
    }

    public synchronized void n(c_2 property, b7_2 app) {
        conditionalProperties.remove(property.c.b);
    }

    public synchronized void q(c_2 property, b7_2 app) {
        conditionalProperties.put(property.c.b, property);
    }

    public synchronized void o(String name, b7_2 app) {
        userAttributes.remove(name);
    }

    public synchronized void s(v6_2 attribute, b7_2 app) {
        userAttributes.put(attribute.b, attribute.O());
    }
}
