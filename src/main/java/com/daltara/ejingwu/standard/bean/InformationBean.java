/*
 * Holds one information item for a list: id, title, link, summary image, info type, updater
 * department, update time and uptopTime, plus a read value for the current user. currentUserRead
 * is the only writable field, so the read state can be changed in place on an item that is already
 * loaded.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class InformationBean extends BaseBean {
    public static final Creator<InformationBean> CREATOR = new Creator<>(InformationBean.class);

    private int currentUserRead;
    private String id;
    private int infoType;
    private String link;
    private String summaryImg;
    private String title;
    /**
     * updateTime is a boxed Long and may be null, unlike the int fields, which read 0 when unset.
     */
    private Long updateTime;
    private String updaterDeptName;
    private int uptopTime;

    public int getCurrentUserRead() {
        return currentUserRead;
    }

    public void setCurrentUserRead(int currentUserRead) {
        this.currentUserRead = currentUserRead;
    }

    public String getId() {
        return id;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getLink() {
        return link;
    }

    public String getSummaryImg() {
        return summaryImg;
    }

    public String getTitle() {
        return title;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public String getUpdaterDeptName() {
        return updaterDeptName;
    }

    public int getUptopTime() {
        return uptopTime;
    }
}
