/*
 * A parcelable pair of two strings, written as safe-parcel fields 1 and 2 and read back through
 * the creator in CREATOR. equals and hashCode both use the two strings and accept nulls, so pairs
 * that are equal hash alike.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class StringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPair> CREATOR = new v();

    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode over both fields accepts nulls and stays consistent with equals, which
        // compares the same two fields.
        return Arrays.hashCode(new Object[]{this.first, this.second});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the start position that finishObjectHeader needs to write the
        // total length. Both strings are written with writeNull false, so a null field is left out
        // rather than written as null.
        int startPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.first, false);
        SafeParcelWriter.writeString(parcel, 2, this.second, false);
        SafeParcelWriter.finishObjectHeader(parcel, startPosition);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringPair)) {
            return false;
        }
        StringPair pair = (StringPair) obj;
        return Objects.equal(this.first, pair.first) && Objects.equal(this.second, pair.second);
    }
}
