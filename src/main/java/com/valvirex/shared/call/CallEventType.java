/*
 * Enumerates in-call event kinds and passes them through Parcels by writing each constant as a
 * Serializable.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallEventType implements Parcelable {

    /**
     * Buzzer
     */
    CALL_EVENT_BUZZER,

    /**
     * emoticon
     */
    CALL_EVENT_EMOTICON,

    /**
     * Change Tel
     */
    CALL_EVENT_CHANGE_TEL,
    
    /**
     * charge time updated
     */
    CALL_EVENT_CHARGE_UPDATED, 
    


    /**
     * Unknown Event
     */
    CALL_EVENT_UNKNOWN,
    
    /**
     * charge prompt
     */
    CALL_EVENT_CHARGE_PROMPT;

    /**
     * Enum serialization goes by name, so the written constant comes back as the same singleton;
     * CALL_EVENT_UNKNOWN sitting before CALL_EVENT_CHARGE_PROMPT affects ordinal() but not
     * parcelling.
     */
    public static final Creator<CallEventType> CREATOR = new Creator<CallEventType>() {
        public CallEventType createFromParcel(Parcel in) {
            return (CallEventType) in.readSerializable();
        }

        public CallEventType[] newArray(int size) {
            return new CallEventType[size];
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
