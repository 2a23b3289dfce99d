/*
 * Holds the UI-level state of one call: index, state, mode, direction, meeting id and the list of
 * layout cells. Parcelling serializes the whole object, including every SDKLayoutInfo in the list,
 * and CREATOR reads it back as a new instance.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.SDKLayoutInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shared call session on the UI level.
 */
public class CallSession implements Parcelable, Serializable {

    private static final long serialVersionUID = 244678362661959391L;
    // Index of the call.
    private int callIndex;

    // Call state.
    private CallState callState;

    // Call mode
    private CallMode callMode;

    // True if dial out otherwise false.
    private boolean dialOut;

    private String meetingId;

    /**
     * Starts as an empty list rather than null. ArrayList is Serializable, which writeToParcel
     * needs because the list travels inside the serialized session. The getter hands out this same
     * list, so callers that modify it change the session.
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();

    public CallSession() {
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        return layoutInfos;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show up in the session.
     */
    public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    public boolean isDialOut() {
        return dialOut;
    }

    public void setDialOut(boolean dialOut) {
        this.dialOut = dialOut;
    }

    /**
     * Prints each layout cell through SDKLayoutInfo.toString, so the output grows with the list.
     */
    @Override
    public String toString() {
        return "CallSession [callIndex=" + callIndex + ", callState=" + callState
                + ", callMode=" + callMode + ", dialOut=" + dialOut + ", meetingId=" + meetingId + ", layoutInfos=" + layoutInfos + "]";
    }

    public static final Creator<CallSession> CREATOR = new Creator<CallSession>() {
        public CallSession createFromParcel(Parcel in) {
            return (CallSession) in.readSerializable();
        }

        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

}
