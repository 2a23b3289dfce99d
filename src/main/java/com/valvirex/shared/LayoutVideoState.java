/*
 * Lists the video states a layout cell can be in, and crosses Android process boundaries by
 * writing itself into a Parcel as a Serializable.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

public enum LayoutVideoState implements Parcelable {

	/**
	 * 空闲
	 */
	kLayoutStateIdle,

	/**
	 * 观察
	 */
	kLayoutStateObserving,

	/**
	 * 哑音
	 */
	kLayoutStateMute,

	/**
	 * 请求中
	 */
	kLayoutStateRequesting,

	/**
	 * 带宽不足
	 */
	kLayoutStateNoBandwidth,

	/**
	 * 不正常的视频状态，解码可能失败
	 */
	kLayoutStateNoDecoder,

	/**
	 * 收到
	 */
	kLayoutStateReceived,
	/**
	 * 电话
	 */
	kLayoutStateTelephone,

	/**
	 * 收到相当于语音信道的状态
	 */
	kLayoutStateReceivedAudioOnly,

	/**
	 * 纯音频状态
	 */
	kLayoutStateAudioOnly,

	/**
	 * 另一路视频或邀请另一方加入
	 */
	kLayoutStateAddother,

	/**
	 * 邀请另一方失败状态
	 */
	kLayoutStateAddotherFailed;

	/**
	 * Reads back what writeToParcel wrote; enum serialization goes by constant name, so reordering
	 * constants keeps parcels readable while renaming one breaks them.
	 */
	public static final Creator<LayoutVideoState> CREATOR = new Creator<LayoutVideoState>() {
		public LayoutVideoState createFromParcel(Parcel in) {
			return (LayoutVideoState) in.readSerializable();
		}

		public LayoutVideoState[] newArray(int size) {
			return new LayoutVideoState[size];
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
