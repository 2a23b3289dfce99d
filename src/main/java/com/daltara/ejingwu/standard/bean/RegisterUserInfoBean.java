/*
 * Carries one registered person's archive record: identity card number and both card images, phone
 * and chat handles, job, address parts, residence, the creator and creation time, and a review
 * state with its reason. Every field is read-only here. createTime stays a string as received, so
 * any parsing falls to the caller.
 */
package com.daltara.ejingwu.standard.bean;

public class RegisterUserInfoBean extends RegisterBaseBean {
    public static final Creator<RegisterUserInfoBean> CREATOR = new Creator<>(RegisterUserInfoBean.class);

    private String addressArea;
    private String addressFj;
    private String cellphone;
    private String createTime;
    private String creatorName;
    private String idCard;
    private String idcardImgDown;
    private String idcardImgTop;
    private String job;
    private String name;
    private String qq;
    private String reason;
    private String relationCode;
    private String residence;
    /**
     * state is a bare int with no named values in this class; an absent value reads as 0.
     */
    private int state;
    private String wechat;

    public String getAddressArea() {
        return addressArea;
    }

    public String getAddressFj() {
        return addressFj;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdcardImgDown() {
        return idcardImgDown;
    }

    public String getIdcardImgTop() {
        return idcardImgTop;
    }

    public String getJob() {
        return job;
    }

    public String getName() {
        return name;
    }

    public String getQq() {
        return qq;
    }

    public String getReason() {
        return reason;
    }

    public String getRelationCode() {
        return relationCode;
    }

    public String getResidence() {
        return residence;
    }

    public int getState() {
        return state;
    }

    public String getWechat() {
        return wechat;
    }
}
