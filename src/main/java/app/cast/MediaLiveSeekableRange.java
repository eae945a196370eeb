/*
 * Immutable, parcelable live seekable range: a start and an end in milliseconds plus moving-window
 * and live-done flags. The constructor clamps negative times to zero. equals and hashCode use all
 * four fields, and writeToParcel writes them under ids 2 to 5 for MediaLiveSeekableRangeCreator.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class MediaLiveSeekableRange extends AbstractSafeParcelable {
  public static final Parcelable.Creator<MediaLiveSeekableRange> CREATOR = new MediaLiveSeekableRangeCreator();
  public static final a5.Logger logger = new a5.Logger("MediaLiveSeekableRange");
  public final boolean isLiveDone;
  public final boolean isMovingWindow;
  public final long startMs;

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaLiveSeekableRange)) {
      return false;
    }
    MediaLiveSeekableRange mediaLiveSeekableRange = (MediaLiveSeekableRange) obj;
    return this.startMs == mediaLiveSeekableRange.startMs && this.endMs == mediaLiveSeekableRange.endMs && this.isMovingWindow == mediaLiveSeekableRange.isMovingWindow && this.isLiveDone == mediaLiveSeekableRange.isLiveDone;
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {Long.valueOf(this.startMs), Long.valueOf(this.endMs), Boolean.valueOf(this.isMovingWindow), Boolean.valueOf(this.isLiveDone)});
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // Field ids 2 to 5 must match the cases in MediaLiveSeekableRangeCreator, or values land in
    // the wrong fields.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeLong(parcel, 2, this.startMs);
    SafeParcelWriter.writeLong(parcel, 3, this.endMs);
    SafeParcelWriter.writeBoolean(parcel, 4, this.isMovingWindow);
    SafeParcelWriter.writeBoolean(parcel, 5, this.isLiveDone);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public MediaLiveSeekableRange(long startMs, long endMs, boolean isMovingWindow, boolean isLiveDone) {
    // Negative times are clamped, so startMs -500 becomes 0 while endMs 3000 stays 3000; nothing
    // checks that start is not after end.
    this.startMs = Math.max(startMs, 0L);
    this.endMs = Math.max(endMs, 0L);
    this.isMovingWindow = isMovingWindow;
    this.isLiveDone = isLiveDone;
  }

  /**
   * Declared after the constructor but, being final, still assigned only there.
   */
  public final long endMs;
}
