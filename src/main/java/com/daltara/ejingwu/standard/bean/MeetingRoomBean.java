/*
 * Describes a meeting room: image, room id, room name and room password, all read-only strings.
 */
package com.daltara.ejingwu.standard.bean;

public class MeetingRoomBean {
    private String img;
    private String roomId;
    private String roomName;
    private String roomPwd;

    public String getImg() {
        return img;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomPwd() {
        return roomPwd;
    }
}
