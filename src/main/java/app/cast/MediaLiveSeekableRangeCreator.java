package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads MediaLiveSeekableRange with field ids 2 to 5; unknown ids are skipped.
 */
public final class MediaLiveSeekableRangeCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = e5.ParcelReader.readHeader(parcel);
    // Absent times default to 0 and absent flags to false.
    long startMs = 0;
    long endMs = 0;
    boolean isMovingWindow = false;
    boolean isLiveDone = false;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      char fieldId = (char) header;
      if (fieldId == 2) {
        startMs = e5.ParcelReader.readLong(header, parcel);
      } else if (fieldId == 3) {
        endMs = e5.ParcelReader.readLong(header, parcel);
      } else if (fieldId == 4) {
        isMovingWindow = e5.ParcelReader.readBoolean(header, parcel);
      } else if (fieldId != 5) {
        e5.ParcelReader.skipUnknownField(header, parcel);
      } else {
        isLiveDone = e5.ParcelReader.readBoolean(header, parcel);
      }
    }
    e5.ParcelReader.ensureAtEnd(end, parcel);
    // The constructor clamps negative times to zero, so values read here may change.
    return new MediaLiveSeekableRange(startMs, endMs, isMovingWindow, isLiveDone);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MediaLiveSeekableRange[size];
  }
}
