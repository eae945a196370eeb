// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the app identity holder: i is the cached app instance id. Library internals copy; see README.
package w5;

import java.util.concurrent.atomic.AtomicReference;

public final class i5_2 {
    public final AtomicReference<String> i = new AtomicReference<>();
}
