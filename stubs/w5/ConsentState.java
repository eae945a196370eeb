// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the consent settings read from the preferences (not named by the copy): f(kind) tells whether that storage is granted. Library internals copy; see README.
package w5;

import java.util.EnumSet;

public final class ConsentState {
    public final EnumSet<g_2> granted;

    public ConsentState(EnumSet<g_2> granted) {
        this.granted = granted;
    }

    public boolean f(g_2 kind) {
        return granted.contains(kind);
    }
}
