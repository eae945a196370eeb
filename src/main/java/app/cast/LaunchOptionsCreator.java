/*
 * Rebuilds a LaunchOptions from a parcel by reading tagged fields until the object's recorded end.
 * Any field that is absent keeps false or null, and ids it does not know are skipped.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LaunchOptionsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    boolean relaunchIfRunning = false;
    String language = null;
    boolean androidReceiverCompatible = false;
    StringPair launchExtras = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of the header hold the field id; the full header also carries the field's
      // size, which the read calls use.
      char fieldId = (char) header;
      if (fieldId == 2) {
        relaunchIfRunning = SafeParcelReader.readBoolean(parcel, header);
      } else if (fieldId == 3) {
        language = SafeParcelReader.createString(parcel, header);
      } else if (fieldId == 4) {
        androidReceiverCompatible = SafeParcelReader.readBoolean(parcel, header);
      } else if (fieldId != 5) {
        // Any id other than 2 to 5 is skipped, and id 5 falls through to the else branch below.
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        launchExtras = SafeParcelReader.createParcelable(parcel, header, StringPair.CREATOR);
      }
    }
    // ensureAtEnd fails the read if the loop stopped anywhere other than the recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new LaunchOptions(relaunchIfRunning, language, androidReceiverCompatible, launchExtras);
  }

  @Override
  public final Object[] newArray(int size) {
    return new LaunchOptions[size];
  }
}
