/*
 * Apart from deserialization, an instance comes only from the factories Succeed and Failure,
 * because the constructor is private. A success carries a null failureType and a failure carries
 * its reason. The call index is not a constructor argument: it reads 0 until setCallIndex sets it.
 * toString prints all three fields.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The result of preparing a call: the new call's index, or why no call could start. The parcel
 * form is the whole object serialized, as for CallSession.
 */
public class MakeCallResult implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public enum FailureType {
		UN_KNOWN,
		NO_NETWORK,
		NO_CALL_CONFIG,
		PUSH_MODULE_NOT_ACTIVE
	}

	private boolean succeed;
	private FailureType failureType;
	private int callIndex;

	private MakeCallResult(boolean succeed, FailureType failureType) {
		this.succeed = succeed;
		this.failureType = failureType;
	}

	public static MakeCallResult Succeed() {
		return new MakeCallResult(true, null);
	}

	public static MakeCallResult Failure(FailureType failureType) {
		return new MakeCallResult(false, failureType);
	}

	public void setCallIndex(int callIndex) {
		this.callIndex = callIndex;
	}

	@Override
	public String toString() {
		return "MakeCallResult [succeed=" + succeed + ", failureType=" + failureType + ", callIndex=" + callIndex + "]";
	}

	/**
	 * Reading back depends on Serializable: the whole object, including the enum and the int,
	 * comes from readSerializable, so the cast holds only if writeToParcel below wrote that value.
	 */
	public static final Creator<MakeCallResult> CREATOR = new Creator<MakeCallResult>() {
		public MakeCallResult createFromParcel(Parcel in) {
			return (MakeCallResult) in.readSerializable();
		}

		public MakeCallResult[] newArray(int size) {
			return new MakeCallResult[size];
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
