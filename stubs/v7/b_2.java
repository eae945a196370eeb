// Stand-in, under the name the copy calls it, for Firebase Analytics' event-name mapping h0 (library internals copy; see README): its reserved-name tables S and Q are not carried, so every name stays as it is.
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
