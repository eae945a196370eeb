package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;

/**
 * Rebuilds MediaInfo from field ids 2 to 18; any other id is skipped.
 */
public final class MediaInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = e5.ParcelReader.readHeader(parcel);
    String contentId = null;
    String contentType = null;
    MediaMetadata mediaMetadata = null;
    ArrayList mediaTracks = null;
    StreamSettings streamSettings = null;
    String customDataJson = null;
    ArrayList breakInfos = null;
    ArrayList breakClips = null;
    String entity = null;
    PlaybackSettings playbackSettings = null;
    String contentUrl = null;
    String hlsSegmentFormat = null;
    String hlsVideoSegmentFormat = null;
    String extraEntity = null;
    // Absent fields keep these defaults: null objects, 0 for durations, times and streamType.
    long streamDuration = 0;
    long startAbsoluteTime = 0;
    int streamType = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // The cast to char keeps only the low 16 bits of the header, which hold the field id.
      switch ((char) header) {
        case 2:
          contentId = e5.ParcelReader.createString(header, parcel);
          break;
        case 3:
          streamType = e5.ParcelReader.readInt(header, parcel);
          break;
        case 4:
          contentType = e5.ParcelReader.createString(header, parcel);
          break;
        case 5:
          mediaMetadata = e5.ParcelReader.createParcelable(parcel, header, MediaMetadata.CREATOR);
          break;
        case 6:
          streamDuration = e5.ParcelReader.readLong(header, parcel);
          break;
        case 7:
          mediaTracks = e5.ParcelReader.createTypedList(parcel, header, MediaTrack.CREATOR);
          break;
        case 8:
          streamSettings = e5.ParcelReader.createParcelable(parcel, header, StreamSettings.CREATOR);
          break;
        case 9:
          // Custom data is passed on as raw JSON text; this creator does not parse it.
          customDataJson = e5.ParcelReader.createString(header, parcel);
          break;
        case 10:
          breakInfos = e5.ParcelReader.createTypedList(parcel, header, BreakInfo.CREATOR);
          break;
        case 11:
          breakClips = e5.ParcelReader.createTypedList(parcel, header, BreakClip.CREATOR);
          break;
        case 12:
          entity = e5.ParcelReader.createString(header, parcel);
          break;
        case 13:
          playbackSettings = e5.ParcelReader.createParcelable(parcel, header, PlaybackSettings.CREATOR);
          break;
        case 14:
          startAbsoluteTime = e5.ParcelReader.readLong(header, parcel);
          break;
        case 15:
          contentUrl = e5.ParcelReader.createString(header, parcel);
          break;
        case 16:
          hlsSegmentFormat = e5.ParcelReader.createString(header, parcel);
          break;
        case 17:
          hlsVideoSegmentFormat = e5.ParcelReader.createString(header, parcel);
          break;
        case 18:
          extraEntity = e5.ParcelReader.createString(header, parcel);
          break;
        default:
          // Skipping unknown ids keeps parcels from newer writers readable.
          e5.ParcelReader.skipUnknownField(header, parcel);
          break;
      }
    }
    // Confirms the read ended exactly at the object's declared end.
    e5.ParcelReader.ensureAtEnd(end, parcel);
    return new MediaInfo(contentId, streamType, contentType, mediaMetadata, streamDuration, mediaTracks, streamSettings, customDataJson, breakInfos, breakClips, entity, playbackSettings, startAbsoluteTime, contentUrl, hlsSegmentFormat, hlsVideoSegmentFormat, extraEntity);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MediaInfo[size];
  }
}
