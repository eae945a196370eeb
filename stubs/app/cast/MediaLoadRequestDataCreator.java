// Stand-in for the Cast SDK's creator of MediaLoadRequestData (not served): reads the ids 2 to 13 that MediaLoadRequestData.writeToParcel writes; custom data travels as JSON text. Library internals copy; see README.
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaLoadRequestDataCreator implements Parcelable.Creator<MediaLoadRequestData> {
    @Override
    public MediaLoadRequestData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        MediaInfo mediaInfo = null;
        QueueData queueData = null;
        Boolean autoplay = null;
        long currentTime = 0;
        double playbackRate = 0;
        long[] activeTrackIds = null;
        String customDataJson = null;
        String[] credentials = new String[4];
        long requestId = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                mediaInfo = SafeParcelReader.createParcelable(parcel, header, MediaInfo.CREATOR);
            } else if (fieldId == 3) {
                queueData = SafeParcelReader.createParcelable(parcel, header, QueueData.CREATOR);
            } else if (fieldId == 4) {
                autoplay = SafeParcelReader.readBooleanObject(parcel, header);
            } else if (fieldId == 5) {
                currentTime = SafeParcelReader.readLong(parcel, header);
            } else if (fieldId == 6) {
                playbackRate = SafeParcelReader.readDouble(parcel, header);
            } else if (fieldId == 7) {
                activeTrackIds = SafeParcelReader.createLongArray(parcel, header);
            } else if (fieldId == 8) {
                customDataJson = SafeParcelReader.createString(parcel, header);
            } else if (fieldId >= 9 && fieldId <= 12) {
                credentials[fieldId - 9] = SafeParcelReader.createString(parcel, header);
            } else if (fieldId == 13) {
                requestId = SafeParcelReader.readLong(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        JSONObject customData = null;
        if (customDataJson != null) {
            try {
                customData = new JSONObject(customDataJson);
            } catch (JSONException e) {
                // malformed custom data is dropped
            }
        }
        return new MediaLoadRequestData(mediaInfo, queueData, autoplay, currentTime, playbackRate, activeTrackIds, customData, credentials[0], credentials[1], credentials[2], credentials[3], requestId);
    }

    @Override
    public MediaLoadRequestData[] newArray(int size) {
        return new MediaLoadRequestData[size];
    }
}
