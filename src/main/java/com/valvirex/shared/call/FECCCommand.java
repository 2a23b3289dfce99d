/*
 * The commands travel in parcels as serialized constants: writeToParcel uses writeSerializable and
 * createFromParcel uses readSerializable, so Java enum serialization keys each command by its
 * name, not its ordinal. The cast in createFromParcel holds only when the value at that point was
 * written by this writeToParcel.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name through serialization, as CallMode is.
 */
public enum FECCCommand implements Parcelable {

	FECC_TURN_LEFT,
	FECC_TURN_RIGHT,
	FECC_TURN_STOP,
	FECC_STEP_LEFT,
	FECC_STEP_RIGHT,
	TILT_CAMERA_TURN_UP,
	TILT_CAMERA_TURN_DOWN,
	TILT_CAMERA_TURN_STOP,
	TILT_CAMERA_STEP_UP,
	TILT_CAMERA_STEP_DOWN;

	public static final Creator<FECCCommand> CREATOR = new Creator<FECCCommand>() {
		public FECCCommand createFromParcel(Parcel in) {
			return (FECCCommand) in.readSerializable();
		}

		public FECCCommand[] newArray(int size) {
			return new FECCCommand[size];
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
