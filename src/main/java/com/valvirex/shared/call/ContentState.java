/*
 * writeToParcel hands the constant to writeSerializable, and CREATOR casts the result of
 * readSerializable back, so the parcel carries the enum by its name rather than its ordinal.
 * Reordering the constants does no harm, but after a rename a parcel written with the old name no
 * longer reads back.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name through serialization, as CallMode is.
 */
public enum ContentState implements Parcelable {

	CONTENT_STATE_UNKNOW,
	CONTENT_STATE_IDLE,
	CONTENT_STATE_SENDING,
	CONTENT_STATE_RECEIVING;

	public static final Creator<ContentState> CREATOR = new Creator<ContentState>() {
		public ContentState createFromParcel(Parcel in) {
			return (ContentState) in.readSerializable();
		}

		public ContentState[] newArray(int size) {
			return new ContentState[size];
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
