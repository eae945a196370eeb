// Stand-in for a Firebase Analytics internal helper (not served), as the copy calls it: h0 maps an event name
// from one naming table to the other (null when the name is not in it). The tables S and Q of Analytics'
// reserved event names are not carried here, so every name stays as it is.
package v7;

public final class b_2 {
    public static final String[] S = new String[0];
    public static final String[] Q = new String[0];

    public static String h0(String name, String[] from, String[] to) {
        for (int i = 0; i < Math.min(from.length, to.length); i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
