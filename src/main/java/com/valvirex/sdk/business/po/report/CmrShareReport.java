/*
 * Report for a single share event whose four fields are fixed by the constructor and exposed only
 * through getters, so they can't change later, although the inherited base fields can still be
 * set.
 */
package com.valvirex.sdk.business.po.report;

public class CmrShareReport extends BaseContent{
    private String cmrId;
    private String status;
    private long deviceid;
    private long userid;

    public CmrShareReport(String cmrId, String status, long deviceid, long userid) {
        this.cmrId = cmrId;
        this.status = status;
        this.deviceid = deviceid;
        this.userid = userid;
    }

    public String getCmrId() {
        return cmrId;
    }

    public String getStatus() {
        return status;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public long getUserid() {
        return userid;
    }
}
