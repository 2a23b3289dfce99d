/*
 * Holds a single constant, so every PeerType is PeerType_Peer; parcels still carry it through
 * writeSerializable and readSerializable, which store the constant's name.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelled by constant name through serialization, as CallMode is.
 */
public enum PeerType implements Parcelable {

	PeerType_Peer;

	public static final Creator<PeerType> CREATOR = new Creator<PeerType>() {
		public PeerType createFromParcel(Parcel in) {
			return (PeerType) in.readSerializable();
		}

		public PeerType[] newArray(int size) {
			return new PeerType[size];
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
