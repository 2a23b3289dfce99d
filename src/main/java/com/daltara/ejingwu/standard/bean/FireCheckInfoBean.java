/*
 * Holds one check record for a company: company id and name, creation time, name and phone of the
 * person on duty, supervisor name, situation text and extra info. result and state are int codes
 * that both read 0 when unset. All values are read-only.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class FireCheckInfoBean extends BaseBean {
    public static final Creator<FireCheckInfoBean> CREATOR = new Creator<>(FireCheckInfoBean.class);

    private String companyId;
    private String companyName;
    private String createTime;
    private String dutyName;
    private String dutyPhone;
    /**
     * extendInfo is kept as a single string; any structure inside it has to be parsed by whoever
     * reads it.
     */
    private String extendInfo;
    private String id;
    private int result;
    private String situation;
    private int state;
    private String superviseName;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getDutyPhone() {
        return dutyPhone;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getId() {
        return id;
    }

    public int getResult() {
        return result;
    }

    public String getSituation() {
        return situation;
    }

    public int getState() {
        return state;
    }

    public String getSuperviseName() {
        return superviseName;
    }
}
