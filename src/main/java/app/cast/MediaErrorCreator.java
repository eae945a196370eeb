/*
 * Rebuilds a MediaError from a parcel. Fields 2 to 6 are read by id until the object's end, then
 * the custom data string is parsed into a JSONObject before the MediaError is constructed.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.cast.MediaError;


import org.json.JSONException;
import org.json.JSONObject;

public final class MediaErrorCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String customDataJson = null;
    Integer detailedErrorCode = null;
    // Absent fields stay at these defaults: 0 for the request id and null for the rest.
    long requestId = 0;
    String reason = null;
    String type = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      char fieldId = (char) header;
      if (fieldId == 2) {
        type = SafeParcelReader.createString(parcel, header);
      } else if (fieldId == 3) {
        requestId = SafeParcelReader.readLong(parcel, header);
      } else if (fieldId == 4) {
        // Read as an Integer, so an absent code stays null rather than becoming 0.
        detailedErrorCode = SafeParcelReader.readIntegerObject(parcel, header);
      } else if (fieldId == 5) {
        reason = SafeParcelReader.createString(parcel, header);
      } else if (fieldId != 6) {
        SafeParcelReader.skipUnknownField(parcel, header);
      } else {
        customDataJson = SafeParcelReader.createString(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    JSONObject customData = null;
    // Parsing happens only after the whole object is read; bad JSON leaves customData null instead
    // of failing the read.
    if (customDataJson != null) {
      try {
        customData = new JSONObject(customDataJson);
      } catch (JSONException e) {
        // malformed custom data is dropped
      }
    }
    return new MediaError(type, requestId, detailedErrorCode, reason, customData);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MediaError[size];
  }
}
