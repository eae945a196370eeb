// Stand-in, under the name the copies call it, for helpers R8 merged into one class (library internals copy; see README): Firebase Analytics' event-name mapping h0 (its reserved-name tables S and Q are not carried, so every name stays as it is) and play-services-basement's SafeParcelWriter (e0, Y, i0 hand on to it).
package v7;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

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

    // The header id (20293) is the one SafeParcelWriter writes itself.
    public static int e0(int headerId, Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void Y(Parcel parcel, int id, String value, boolean writeNull) {
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void i0(int start, Parcel parcel) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
