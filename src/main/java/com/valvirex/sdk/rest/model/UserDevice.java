/*
 * A Parcelable that has no fields, so it can travel in an intent without carrying any data.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried in a call intent by CallIntent, which reads none of its values; it holds none.
 */
public class UserDevice implements Parcelable {

	public static final Creator<UserDevice> CREATOR = new Creator<UserDevice>() {
		public UserDevice createFromParcel(Parcel in) {
			// Nothing is read here because writeToParcel writes nothing. Each instance that is
			// unparcelled is a new, empty object.
			return new UserDevice();
		}

		public UserDevice[] newArray(int size) {
			return new UserDevice[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
