/*
 * Carries conference-management settings: chairman mode and its controlling URI, the local
 * conference role as an int, and flags that disable mute, fecc and content. It is a plain bean.
 * The whole object goes into a Parcel through Java serialization and comes back from CREATOR as a
 * new instance, and toString prints every field.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 会议控制参数设置
 */
public class ConfMgmtInfo implements Parcelable, Serializable {

    /**
     * 会管模式下，是否打开
     */
    private boolean isChairmanMode;

    /**
     * 当前主控账户id
     */
    private String chairmanUri;

    /**
     * 会议角色
     */
    private int confRole;

    /**
     * 是否禁音
     */
    private boolean muteIsDisabled;

    /**
     * 是否禁远摇
     */
    private boolean feccIsDisabled;

    /**
     * 是否禁共享
     */
    private boolean contentIsDisabled;

    /**
     * Reads back the object writeToParcel stored; the result is a separate instance, so changes to
     * it do not reach the sender's copy.
     */
    public static final Parcelable.Creator<ConfMgmtInfo> CREATOR = new Parcelable.Creator<ConfMgmtInfo>() {
        public ConfMgmtInfo createFromParcel(Parcel in) {
            return (ConfMgmtInfo) in.readSerializable();
        }

        public ConfMgmtInfo[] newArray(int size) {
            return new ConfMgmtInfo[size];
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

    public boolean isChairmanMode() {
        return isChairmanMode;
    }

    public void setChairmanMode(boolean chairmanMode) {
        isChairmanMode = chairmanMode;
    }

    public String getChairmanUri() {
        return chairmanUri;
    }

    public void setChairmanUri(String chairmanUri) {
        this.chairmanUri = chairmanUri;
    }

    public int getConfRole() {
        return confRole;
    }

    /**
     * Stored as given with no range check, so any int is accepted.
     */
    public void setConfRole(int confRole) {
        this.confRole = confRole;
    }

    /**
     * The doubled "Is" comes from the field name muteIsDisabled; the fecc and content accessors
     * follow the same pattern.
     */
    public boolean isMuteIsDisabled() {
        return muteIsDisabled;
    }

    public void setMuteIsDisabled(boolean muteIsDisabled) {
        this.muteIsDisabled = muteIsDisabled;
    }

    public boolean isFeccIsDisabled() {
        return feccIsDisabled;
    }

    public void setFeccIsDisabled(boolean feccIsDisabled) {
        this.feccIsDisabled = feccIsDisabled;
    }

    public boolean isContentIsDisabled() {
        return contentIsDisabled;
    }

    public void setContentIsDisabled(boolean contentIsDisabled) {
        this.contentIsDisabled = contentIsDisabled;
    }

    /**
     * Quotes chairmanUri, so a null URI prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "ConfMgmtInfo{" +
                "isChairmanMode=" + isChairmanMode +
                ", chairmanUri='" + chairmanUri + '\'' +
                ", confRole=" + confRole +
                ", muteIsDisabled=" + muteIsDisabled +
                ", feccIsDisabled=" + feccIsDisabled +
                ", contentIsDisabled=" + contentIsDisabled +
                '}';
    }
}
