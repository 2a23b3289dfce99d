/*
 * Enumerates call modes (duplex audio-video, audio only, observer, observed, content only and
 * telephone) and writes each into a Parcel as a Serializable.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallMode implements Parcelable {

	/**
	 * 音视频双工
	 */
	CallMode_AudioVideo,
	/**
	 * 纯音频通话
	 */
	CallMode_AudioOnly,
	/**
	 * 观察模式，接收数据，不发送任何数据
	 */
	CallMode_Observer,
	/**
	 * 被观察模式，单工视频模式，只发送视频
	 */
	CallMode_Observed,
	/**
	 * 纯共享
	 */
	CallMode_ContentOnly,
	/**
	 * 电话模式
	 */
	CallMode_Tel;

	/**
	 * Reads the constant back by name through Java serialization, so renaming a constant breaks
	 * parcels written with the old name.
	 */
	public static final Creator<CallMode> CREATOR = new Creator<CallMode>() {
		public CallMode createFromParcel(Parcel in) {
			return (CallMode) in.readSerializable();
		}

		public CallMode[] newArray(int size) {
			return new CallMode[size];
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
