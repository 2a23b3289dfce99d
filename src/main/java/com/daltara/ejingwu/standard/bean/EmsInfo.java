/*
 * Holds the mail delivery details for one record: the recipient's username and phone, address,
 * area name, postcode and mail number, plus the recordId that ties them to their record. All
 * values are read-only strings.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class EmsInfo extends BaseBean {
    public static final Creator<EmsInfo> CREATOR = new Creator<>(EmsInfo.class);

    private String address;
    private String areaName;
    private String mailNum;
    private String phone;
    private String postcode;
    private String recordId;
    private String username;

    public String getAddress() {
        return address;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getMailNum() {
        return mailNum;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getUsername() {
        return username;
    }
}
