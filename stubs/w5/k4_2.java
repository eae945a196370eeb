// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the measurement component holder: j preferences, k logger, l worker, n utilities, o log names, r identity; i/j/k check that a component exists. Library internals copy; see README.
package w5;

public final class k4_2 {
    public final w3_2 j = new w3_2();
    public final i3_2 k = new i3_2();
    public final i4_2 l = new i4_2();
    public final z6_2 n = new z6_2();
    public final LogNames o = new LogNames();
    public final i5_2 r = new i5_2();

    public static void i(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void j(Object component) {
        i(component);
    }

    public static void k(Object component) {
        i(component);
    }
}
