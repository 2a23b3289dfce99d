package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Video stream information, participant and the weight of video.
 */
public class VideoStreamRequest implements Parcelable, Serializable {
    /**
     * Fixed so that instances serialized by writeToParcel still deserialize after the class
     * changes; a different value makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8121658603120218616L;

    /** Weight of big video. */
    public static final int WEIGHT_BIG = 720;

    /** Weight of middle video. */
    public static final int WEIGHT_MIDDLE = 360;

    /** Weight of small video. */
    public static final int WEIGHT_SMALL = 180;
    public static final Parcelable.Creator<VideoStreamRequest> CREATOR = new Parcelable.Creator<VideoStreamRequest>() {
        @Override
        public VideoStreamRequest createFromParcel(Parcel source) {
            // Reads the whole object back through Java serialization, which mirrors writeToParcel,
            // so the two must change together and every field must stay serializable.
            return (VideoStreamRequest) source.readSerializable();
        }

        @Override
        public VideoStreamRequest[] newArray(int size) {
            return new VideoStreamRequest[size];
        }
    };

    /** The participant id. */
    private int participantId;

    /** The weight of video. */
    private int weight;
    /** The View to render video. */
    private int viewId;

    /**
     * Constructor.
     */
    public VideoStreamRequest(int participantId, int weight) {
        // Requests built without a view id carry viewId 0.
        this(participantId, weight, 0);
    }

    /**
     * Constructor.
     */
    public VideoStreamRequest(int participantId, int weight, int viewId) {
        this.participantId = participantId;
        this.weight = weight;
        this.viewId = viewId;
    }

    /**
     * Get participant id.
     * 
     * @return int participant id
     */
    public int getParticipantId() {
        return participantId;
    }

    /**
     * Set participant id.
     * 
     * @param participantId
     *            participant id
     */
    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    /**
     * Get video weight. Refer to WEIGHT_XXX
     * 
     * @return int video weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Set video weight. Refer to WEIGHT_XXX
     * 
     * @param weight
     *            video weight
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }
    
    /**
     * Get the view id to render video.
     * 
     * @return View id
     */
    public int getViewId() {
        return viewId;
    }
    
    
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The object is written as one serialized value rather than field by field;
        // createFromParcel depends on this form.
        dest.writeSerializable(this);
    }
}
