/*
 * An empty Parcelable: writeToParcel writes nothing and createFromParcel reads nothing and returns
 * a new blank UserProfile, so a parcel round trip always yields a fresh, empty instance.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carried in a call intent by CallIntent, which reads none of its values; it holds none.
 */
public class UserProfile implements Parcelable {

	public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
		public UserProfile createFromParcel(Parcel in) {
			return new UserProfile();
		}

		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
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
