/*
 * Three recording states, parcelled as serialized constant names through writeSerializable, with
 * CREATOR casting the result of readSerializable back, so a parcel that holds another type at that
 * point fails the cast.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name through serialization, as CallMode is.
 */
public enum RecordingState implements Parcelable {

	RECORDING_STATE_IDLE,
	RECORDING_STATE_STARTING,
	RECORDING_STATE_ACTING;

	public static final Creator<RecordingState> CREATOR = new Creator<RecordingState>() {
		public RecordingState createFromParcel(Parcel in) {
			return (RecordingState) in.readSerializable();
		}

		public RecordingState[] newArray(int size) {
			return new RecordingState[size];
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
