/*
 * Holds the details of one meeting call: caller id, meeting type, message, room id, room name and
 * title. meetingType is an int code that reads 0 when unset; the rest are read-only strings.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class MeetingDetailBean extends BaseBean {
    public static final Creator<MeetingDetailBean> CREATOR = new Creator<>(MeetingDetailBean.class);

    private String callerId;
    private int meetingType;
    private String message;
    private String roomId;
    private String roomName;
    private String title;

    public String getCallerId() {
        return callerId;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public String getMessage() {
        return message;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getTitle() {
        return title;
    }
}
