/*
 * Holds one apply-catalog entry's code and name together with three text fields, condition,
 * materials and notice, through plain accessors that send no property notification.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class FireMaterials extends BaseBean {

    /**
     * Built by BaseBean's Creator from this class, as in the other BaseBean subclasses.
     */
    public static final Creator<FireMaterials> CREATOR = new Creator<>(FireMaterials.class);

    /**
     * All five fields are Strings and stay null until set; no setter checks or trims its input.
     */
    private String applyCatelogCode;
    private String applyCatelogName;
    private String condition;
    private String materials;
    private String notice;

    public String getApplyCatelogCode() {
        return applyCatelogCode;
    }

    public void setApplyCatelogCode(String applyCatelogCode) {
        this.applyCatelogCode = applyCatelogCode;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }

    public void setApplyCatelogName(String applyCatelogName) {
        this.applyCatelogName = applyCatelogName;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
