/*
 * One attendance entry, parcelled as JSON through BaseBean, with read-only values.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class AttendanceItemBean extends BaseBean {
    public static final Creator<AttendanceItemBean> CREATOR = new Creator<>(AttendanceItemBean.class);

    private String attendanceName;
    private String attendanceNum;
    /**
     * attendanceTime is an int, while createTime is a string, so the two are shown differently.
     */
    private int attendanceTime;
    private String createTime;
    private String creatorName;
    private String extendInfo;
    /**
     * Stays 0 when the JSON has no such key.
     */
    private int fiveNo;

    public String getAttendanceName() {
        return attendanceName;
    }

    public String getAttendanceNum() {
        return attendanceNum;
    }

    public int getAttendanceTime() {
        return attendanceTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public int getFiveNo() {
        return fiveNo;
    }
}
