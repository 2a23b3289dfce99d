/*
 * Holds the per-participant state of one layout cell: mute flags, speaker and audio-only status,
 * remote identity, video state and mute reason. It is a plain bean filled through setters.
 * Parcelling writes the whole object through Java serialization, so every field type, including
 * the nested MuteReason, DeviceType and LayoutVideoState, must stay Serializable.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SDKLayoutInfo implements Parcelable, Serializable {
	/**
	 * Fixed so that serialized copies still read after fields are added or removed; changing it
	 * makes data written earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7637604234490950454L;

	/**
	 * Reason for a video mute, held in videoMuteReason; as a nested enum it serializes with the
	 * enclosing object by constant name.
	 */
	public enum MuteReason {
		/**
		 * 对方禁音
		 */
		MuteByUser,
		/**
		 * 媒体状态检测到带宽未通，禁音
		 */
		MuteByBWLimit,
		/**
		 * 检测到无声音输入时禁音
		 */
		MuteByNoInput,
		/**
		 * 会议管理，哑音
		 */
		MuteByConfMgmt
	}

	/**
	 * 静音状态
	 */
	boolean isAudioMute;

	/**
	 * 禁音状态
	 */
	boolean isVideoMute;

	/**
	 * 是否是当前Active Speaker
	 */
	boolean isActiveSpeaker;

	/**
	 * 是否为语音通道
	 */
	boolean isAudioOnly;

	/**
	 * Plain int with no sentinel, so a cell that was never assigned reads 0.
	 */
	private int participantId;
	private int feccOri;

	/**
	 * Null until setRemoteType is called; DeviceType.valueOf(int) turns an integer code into a
	 * value for it, with unknown codes becoming HARD.
	 */
	private DeviceType remoteType;

	/**
	 * 参会方名称
	 */
	private String remoteName;

	/**
	 * 远端ID
	 */
	private String remoteID;

	/**
	 * data source id
	 */
	private String dataSourceID;

	/**
	 * Null until set, and toString then prints "null" for it.
	 */
	private LayoutVideoState layoutVideoState;
	/**
	 * remote参会方的头像路径
	 */
	private String remotePicture;

	/**
	 * 加入另一端，或者另一路相机，用户组会议
	 */
	private boolean isAddOther;

	/**
	 * 视频禁音原因
	 */
	private MuteReason videoMuteReason;

	/**
	 * 是否共享
	 */
	private boolean isContent;

	public int getParticipantId() {
		return participantId;
	}

	public void setParticipantId(int participantId) {
		this.participantId = participantId;
	}

	public int getFeccOri() {
		return feccOri;
	}

	public void setFeccOri(int feccOri) {
		this.feccOri = feccOri;
	}

	public DeviceType getRemoteType() {
		return remoteType;
	}

	public void setRemoteType(DeviceType remoteType) {
		this.remoteType = remoteType;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public String getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}

	public String getDataSourceID() {
		return dataSourceID;
	}

	public void setDataSourceID(String dataSourceID) {
		this.dataSourceID = dataSourceID;
	}

	public boolean isAudioMute() {
		return isAudioMute;
	}

	public void setAudioMute(boolean isAudioMute) {
		this.isAudioMute = isAudioMute;
	}

	public boolean isVideoMute() {
		return isVideoMute;
	}

	public void setVideoMute(boolean isVideoMute) {
		this.isVideoMute = isVideoMute;
	}

	public boolean isActiveSpeaker() {
		return isActiveSpeaker;
	}

	public void setActiveSpeaker(boolean isActiveSpeaker) {
		this.isActiveSpeaker = isActiveSpeaker;
	}

	public boolean isAudioOnly() {
		return isAudioOnly;
	}

	public void setAudioOnly(boolean isAudioOnly) {
		this.isAudioOnly = isAudioOnly;
	}

	public LayoutVideoState getLayoutVideoState() {
		return layoutVideoState;
	}

	public void setLayoutVideoState(LayoutVideoState layoutVideoState) {
		this.layoutVideoState = layoutVideoState;
	}

	public String getRemotePicture() {
		return remotePicture;
	}

	public void setRemotePicture(String remotePicture) {
		this.remotePicture = remotePicture;
	}

	public boolean isAddOther() {
		return isAddOther;
	}

	public void setAddOther(boolean isAddOther) {
		this.isAddOther = isAddOther;
	}

	public MuteReason getVideoMuteReason() {
		return videoMuteReason;
	}

	public void setVideoMuteReason(MuteReason videoMuteReason) {
		this.videoMuteReason = videoMuteReason;
	}

	public boolean isContent() {
		return isContent;
	}

	public void setContent(boolean content) {
		isContent = content;
	}

	/**
	 * Rebuilds the object from the Serializable written by writeToParcel, giving the reader a new
	 * instance rather than the sender's object.
	 */
	public static final Creator<SDKLayoutInfo> CREATOR = new Creator<SDKLayoutInfo>() {
		public SDKLayoutInfo createFromParcel(Parcel in) {
			return (SDKLayoutInfo) in.readSerializable();
		}

		public SDKLayoutInfo[] newArray(int size) {
			return new SDKLayoutInfo[size];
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

	/**
	 * Prints every field, with unset strings and enums shown as null, for logging.
	 */
	@Override
	public String toString() {
		return "SDKLayoutInfo{" + "dataSourceID='" + dataSourceID + '\'' + ", isAudioMute=" + isAudioMute + ", isVideoMute=" + isVideoMute
				+ ", isActiveSpeaker=" + isActiveSpeaker + ", isAudioOnly=" + isAudioOnly + ", participantId=" + participantId + ", feccOri="
				+ feccOri + ", remoteType=" + remoteType + ", remoteName='" + remoteName + '\'' + ", remoteID='" + remoteID + '\''
				+ ", layoutVideoState=" + layoutVideoState + ", remotePicture='" + remotePicture + '\'' + ", isAddOther=" + isAddOther
				+ ", videoMuteReason=" + videoMuteReason + ", isContent=" + isContent + '}';
	}
}
