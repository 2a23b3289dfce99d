/*
 * Enumerates call lifecycle states, from idle through processing, offering and ringback to
 * connected and disconnected, plus hold and held, and parcels each as a Serializable.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallState implements Parcelable {
	CALL_STATE_IDLE,
	CALL_STATE_PROCESSING,
	CALL_STATE_OFFERING,
	CALL_STATE_RINGBACK,
	CALL_STATE_CONNECTED,
	CALL_STATE_DISCONNECTED,
	CALL_STATE_HOLD,
	CALL_STATE_HELD;

	/**
	 * Round trips by constant name, so reordering constants leaves parcels readable.
	 */
	public static final Creator<CallState> CREATOR = new Creator<CallState>() {
		public CallState createFromParcel(Parcel in) {
			return (CallState) in.readSerializable();
		}

		public CallState[] newArray(int size) {
			return new CallState[size];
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
