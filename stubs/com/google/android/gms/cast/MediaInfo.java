// Stand-in for the Cast SDK's MediaInfo (not served): a media item's description, written with the field ids that the app's MediaInfoCreator copy reads back. Library internals copy; see README.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

import app.cast.BreakClip;
import app.cast.BreakInfo;
import app.cast.MediaInfoCreator;
import app.cast.MediaMetadata;
import app.cast.PlaybackSettings;
import app.cast.StreamSettings;

/**
 * Built by one constructor and read through public final fields, with custom data kept only as
 * JSON text, unlike the Cast SDK's MediaInfo, which is made with MediaInfo.Builder and read
 * through getters such as getContentId and getCustomData, the latter giving a JSONObject.
 */
public final class MediaInfo extends AbstractSafeParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    public final String contentId;
    public final int streamType;
    public final String contentType;
    public final MediaMetadata metadata;
    public final long streamDuration;
    public final List<MediaTrack> mediaTracks;
    public final StreamSettings textTrackStyle;
    public final String customDataJson;
    public final List<BreakInfo> breaks;
    public final List<BreakClip> breakClips;
    public final String entity;
    public final PlaybackSettings vmapAdsRequest;
    public final long startAbsoluteTime;
    public final String contentUrl;
    public final String hlsSegmentFormat;
    public final String hlsVideoSegmentFormat;
    public final String atvEntity;

    public MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata, long streamDuration, List<MediaTrack> mediaTracks, StreamSettings textTrackStyle, String customDataJson, List<BreakInfo> breaks, List<BreakClip> breakClips, String entity, PlaybackSettings vmapAdsRequest, long startAbsoluteTime, String contentUrl, String hlsSegmentFormat, String hlsVideoSegmentFormat, String atvEntity) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.mediaTracks = mediaTracks;
        this.textTrackStyle = textTrackStyle;
        this.customDataJson = customDataJson;
        this.breaks = breaks;
        this.breakClips = breakClips;
        this.entity = entity;
        this.vmapAdsRequest = vmapAdsRequest;
        this.startAbsoluteTime = startAbsoluteTime;
        this.contentUrl = contentUrl;
        this.hlsSegmentFormat = hlsSegmentFormat;
        this.hlsVideoSegmentFormat = hlsVideoSegmentFormat;
        this.atvEntity = atvEntity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, contentId, false);
        SafeParcelWriter.writeInt(parcel, 3, streamType);
        SafeParcelWriter.writeString(parcel, 4, contentType, false);
        SafeParcelWriter.writeParcelable(parcel, 5, metadata, flags, false);
        SafeParcelWriter.writeLong(parcel, 6, streamDuration);
        SafeParcelWriter.writeTypedList(parcel, 7, mediaTracks, false);
        SafeParcelWriter.writeParcelable(parcel, 8, textTrackStyle, flags, false);
        SafeParcelWriter.writeString(parcel, 9, customDataJson, false);
        SafeParcelWriter.writeTypedList(parcel, 10, breaks, false);
        SafeParcelWriter.writeTypedList(parcel, 11, breakClips, false);
        SafeParcelWriter.writeString(parcel, 12, entity, false);
        SafeParcelWriter.writeParcelable(parcel, 13, vmapAdsRequest, flags, false);
        SafeParcelWriter.writeLong(parcel, 14, startAbsoluteTime);
        SafeParcelWriter.writeString(parcel, 15, contentUrl, false);
        SafeParcelWriter.writeString(parcel, 16, hlsSegmentFormat, false);
        SafeParcelWriter.writeString(parcel, 17, hlsVideoSegmentFormat, false);
        SafeParcelWriter.writeString(parcel, 18, atvEntity, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
