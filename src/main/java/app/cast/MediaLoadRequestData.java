/*
 * Immutable, parcelable request to load media. It carries media info, queue data, autoplay, start
 * time, playback rate, active track ids, custom JSON data, two credential pairs and a request id.
 * equals compares the JSON by content and the track array by elements, and hashCode follows the
 * same rules. Before writing, writeToParcel turns the JSON object into the customDataJson string,
 * the only field that is not final, and writes it with the rest under ids 2 to 13.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.util.JsonUtils;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.cast.MediaInfo;

import java.util.Arrays;

import org.json.JSONObject;

public final class MediaLoadRequestData extends AbstractSafeParcelable {
  public static final Parcelable.Creator<MediaLoadRequestData> CREATOR = new MediaLoadRequestDataCreator();
  public static final a5.Logger logger = new a5.Logger("MediaLoadRequestData");
  public final String atvCredentials;
  public final String atvCredentialsType;
  /**
   * Boxed, so it may be null; with writeNull false, a null autoplay writes no field.
   */
  public final Boolean autoplay;
  public final long[] activeTrackIds;
  public final double playbackRate;
  /**
   * Holds only the serialized form of customData; it is rewritten from customData on every
   * writeToParcel and is not used by equals or hashCode.
   */
  public String customDataJson;
  public final JSONObject customData;
  public final long currentTime;
  public final String credentials;
  public final String credentialsType;
  public final QueueData queueData;
  public final MediaInfo mediaInfo;
  public final long requestId;

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaLoadRequestData)) {
      return false;
    }
    MediaLoadRequestData mediaLoadRequestData = (MediaLoadRequestData) obj;
    // customData is compared by JSON equivalence rather than by reference, and activeTrackIds with
    // Arrays.equals, so two separately built arrays with the same ids match.
    return JsonUtils.areJsonValuesEquivalent(this.customData, mediaLoadRequestData.customData)
        && Objects.equal(this.mediaInfo, mediaLoadRequestData.mediaInfo)
        && Objects.equal(this.queueData, mediaLoadRequestData.queueData)
        && Objects.equal(this.autoplay, mediaLoadRequestData.autoplay)
        && this.currentTime == mediaLoadRequestData.currentTime && this.playbackRate == mediaLoadRequestData.playbackRate
        && Arrays.equals(this.activeTrackIds, mediaLoadRequestData.activeTrackIds)
        && Objects.equal(this.credentials, mediaLoadRequestData.credentials)
        && Objects.equal(this.credentialsType, mediaLoadRequestData.credentialsType)
        && Objects.equal(this.atvCredentials, mediaLoadRequestData.atvCredentials)
        && Objects.equal(this.atvCredentialsType, mediaLoadRequestData.atvCredentialsType)
        && this.requestId == mediaLoadRequestData.requestId;
  }

  @Override
  public final int hashCode() {
    // As equals compares them, activeTrackIds is hashed by its elements and customData by its number
    // of keys, which JSON of equal content but another key order shares.
    return Arrays.hashCode(new Object[] {this.mediaInfo, this.queueData, this.autoplay, Long.valueOf(this.currentTime), Double.valueOf(this.playbackRate), Arrays.hashCode(this.activeTrackIds), this.customData == null ? 0 : this.customData.length(), this.credentials, this.credentialsType, this.atvCredentials, this.atvCredentialsType, Long.valueOf(this.requestId)});
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    JSONObject jsonObject = this.customData;
    // Recomputing here keeps the string in step with customData; with no custom data it becomes
    // null, and since writeNull is false, field 8 is then omitted.
    this.customDataJson = jsonObject == null ? null : jsonObject.toString();
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeParcelable(parcel, 2, this.mediaInfo, flags, false);
    SafeParcelWriter.writeParcelable(parcel, 3, this.queueData, flags, false);
    SafeParcelWriter.writeBooleanObject(parcel, 4, this.autoplay, false);
    SafeParcelWriter.writeLong(parcel, 5, this.currentTime);
    SafeParcelWriter.writeDouble(parcel, 6, this.playbackRate);
    // The array is written element by element; a null array writes no field.
    SafeParcelWriter.writeLongArray(parcel, 7, this.activeTrackIds, false);
    SafeParcelWriter.writeString(parcel, 8, this.customDataJson, false);
    SafeParcelWriter.writeString(parcel, 9, this.credentials, false);
    SafeParcelWriter.writeString(parcel, 10, this.credentialsType, false);
    SafeParcelWriter.writeString(parcel, 11, this.atvCredentials, false);
    SafeParcelWriter.writeString(parcel, 12, this.atvCredentialsType, false);
    // requestId is written last, under id 13, and finishObjectHeader then records the object's
    // size.
    SafeParcelWriter.writeLong(parcel, 13, this.requestId);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  /**
   * The array and JSON object are stored as passed, not copied, so a caller who changes them later
   * changes equals, hashCode and what is parcelled.
   */
  public MediaLoadRequestData(MediaInfo mediaInfo, QueueData queueData, Boolean autoplay, long currentTime, double playbackRate, long[] activeTrackIds, JSONObject customData, String credentials, String credentialsType, String atvCredentials, String atvCredentialsType, long requestId) {
    this.mediaInfo = mediaInfo;
    this.queueData = queueData;
    this.autoplay = autoplay;
    this.currentTime = currentTime;
    this.playbackRate = playbackRate;
    this.activeTrackIds = activeTrackIds;
    this.customData = customData;
    this.credentials = credentials;
    this.credentialsType = credentialsType;
    this.atvCredentials = atvCredentials;
    this.atvCredentialsType = atvCredentialsType;
    this.requestId = requestId;
  }
}
