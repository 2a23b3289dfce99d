/*
 * Two media kinds carried in parcels through writeSerializable and read back with readSerializable
 * and a cast. The constant names travel exactly as spelled, so renaming one stops a parcel that
 * holds the old name from reading back.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name through serialization, as CallMode is.
 */
public enum MediaType implements Parcelable {

	MeidaType_Audio,
	MeidaType_PeopleVideo;

	public static final Creator<MediaType> CREATOR = new Creator<MediaType>() {
		public MediaType createFromParcel(Parcel in) {
			return (MediaType) in.readSerializable();
		}

		public MediaType[] newArray(int size) {
			return new MediaType[size];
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
