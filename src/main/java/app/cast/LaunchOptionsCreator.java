package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads LaunchOptions written by LaunchOptions.writeToParcel.
 */
public final class LaunchOptionsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = e5.ParcelReader.readHeader(parcel);
    boolean relaunchIfRunning = false;
    String language = null;
    boolean androidReceiverCompatible = false;
    StringPair launchExtras = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The low 16 bits of the header hold the field id; unknown ids are skipped, so newer writers
      // stay readable.
      char fieldId = (char) header;
      if (fieldId == 2) {
        relaunchIfRunning = e5.ParcelReader.readBoolean(header, parcel);
      } else if (fieldId == 3) {
        language = e5.ParcelReader.createString(header, parcel);
      } else if (fieldId == 4) {
        androidReceiverCompatible = e5.ParcelReader.readBoolean(header, parcel);
      } else if (fieldId != 5) {
        e5.ParcelReader.skipUnknownField(header, parcel);
      } else {
        launchExtras = e5.ParcelReader.createParcelable(parcel, header, StringPair.CREATOR);
      }
    }
    // Checks that reading stopped exactly at the object's end.
    e5.ParcelReader.ensureAtEnd(end, parcel);
    return new LaunchOptions(relaunchIfRunning, language, androidReceiverCompatible, launchExtras);
  }

  @Override
  public final Object[] newArray(int size) {
    return new LaunchOptions[size];
  }
}
