/*
 * Rebuilds a MediaLiveSeekableRange from a parcel, reading ids 2 to 5 until the object's end,
 * skipping other ids and leaving absent fields at 0 or false.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaLiveSeekableRangeCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    long startMs = 0;
    long endMs = 0;
    boolean isMovingWindow = false;
    boolean isLiveDone = false;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      char fieldId = (char) header;
      if (fieldId == 2) {
        startMs = SafeParcelReader.readLong(parcel, header);
      } else if (fieldId == 3) {
        endMs = SafeParcelReader.readLong(parcel, header);
      } else if (fieldId == 4) {
        isMovingWindow = SafeParcelReader.readBoolean(parcel, header);
      } else if (fieldId != 5) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        isLiveDone = SafeParcelReader.readBoolean(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor clamps negative times again, so a parcel holding -1 yields 0.
    return new MediaLiveSeekableRange(startMs, endMs, isMovingWindow, isLiveDone);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MediaLiveSeekableRange[size];
  }
}
