/*
 * Rebuilds a MediaInfo from a parcel, reading seventeen tagged fields with ids 2 to 18 until the
 * object's end and skipping any other id. Strings and numbers are read directly, and nested
 * metadata, stream settings and playback settings through their own CREATORs. Tracks, break infos
 * and break clips are read as typed lists. The collected values are passed to the MediaInfo
 * constructor in id order.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;

public final class MediaInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Every field starts null or 0, so a field missing from the parcel reaches MediaInfo with that
    // default.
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
    long streamDuration = 0;
    long startAbsoluteTime = 0;
    int streamType = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // Casting to char keeps the low 16 bits of the header, which hold the field id; the full
      // header is still passed on so each read can find the field's size.
      switch ((char) header) {
        case 2:
          contentId = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          streamType = SafeParcelReader.readInt(parcel, header);
          break;
        case 4:
          contentType = SafeParcelReader.createString(parcel, header);
          break;
        case 5:
          mediaMetadata = SafeParcelReader.createParcelable(parcel, header, MediaMetadata.CREATOR);
          break;
        case 6:
          streamDuration = SafeParcelReader.readLong(parcel, header);
          break;
        case 7:
          // Each list element is built by the given CREATOR; the list stays null when field 7 is
          // absent.
          mediaTracks = SafeParcelReader.createTypedList(parcel, header, MediaTrack.CREATOR);
          break;
        case 8:
          streamSettings = SafeParcelReader.createParcelable(parcel, header, StreamSettings.CREATOR);
          break;
        case 9:
          // Custom data stays a raw JSON string here and is handed to MediaInfo unparsed, unlike
          // MediaErrorCreator, which parses it.
          customDataJson = SafeParcelReader.createString(parcel, header);
          break;
        case 10:
          breakInfos = SafeParcelReader.createTypedList(parcel, header, BreakInfo.CREATOR);
          break;
        case 11:
          breakClips = SafeParcelReader.createTypedList(parcel, header, BreakClip.CREATOR);
          break;
        case 12:
          entity = SafeParcelReader.createString(parcel, header);
          break;
        case 13:
          playbackSettings = SafeParcelReader.createParcelable(parcel, header, PlaybackSettings.CREATOR);
          break;
        case 14:
          startAbsoluteTime = SafeParcelReader.readLong(parcel, header);
          break;
        case 15:
          contentUrl = SafeParcelReader.createString(parcel, header);
          break;
        case 16:
          hlsSegmentFormat = SafeParcelReader.createString(parcel, header);
          break;
        case 17:
          hlsVideoSegmentFormat = SafeParcelReader.createString(parcel, header);
          break;
        case 18:
          extraEntity = SafeParcelReader.createString(parcel, header);
          break;
        default:
          // Unknown ids are skipped by their encoded size, so a parcel carrying extra fields still
          // reads.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // ensureAtEnd fails the read if the loop ended anywhere other than the recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new MediaInfo(contentId, streamType, contentType, mediaMetadata, streamDuration, mediaTracks, streamSettings, customDataJson, breakInfos, breakClips, entity, playbackSettings, startAbsoluteTime, contentUrl, hlsSegmentFormat, hlsVideoSegmentFormat, extraEntity);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MediaInfo[size];
  }
}
