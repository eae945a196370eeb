// Part of the Cast SDK stand-in (not served): the media descriptions the Cast copies only carry from parcel to parcel (metadata, tracks, text style, ad breaks, queue data ...) are kept as their JSON text, in field 2. Library internals copy; see README.
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.function.Function;
import java.util.function.IntFunction;

public abstract class CastJsonParcelable extends AbstractSafeParcelable {
    public final String json;

    public CastJsonParcelable(String json) {
        this.json = json;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, json, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing go only by the JSON text, and String.valueOf makes a null json
        // match the text "null". The library classes compare their decoded fields instead.
        return obj != null && obj.getClass() == getClass() && String.valueOf(json).equals(String.valueOf(((CastJsonParcelable) obj).json));
    }

    @Override
    public int hashCode() {
        return String.valueOf(json).hashCode();
    }

    public static <T> Parcelable.Creator<T> creator(Function<String, T> make, IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                int end = SafeParcelReader.validateObjectHeader(parcel);
                String json = null;
                while (parcel.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(parcel);
                    if (SafeParcelReader.getFieldId(header) == 2) {
                        json = SafeParcelReader.createString(parcel, header);
                    } else {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    }
                }
                SafeParcelReader.ensureAtEnd(parcel, end);
                return make.apply(json);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }
}
