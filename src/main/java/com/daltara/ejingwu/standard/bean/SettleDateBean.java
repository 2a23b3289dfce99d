/*
 * Holds one selectable date entry: a date string with morning and afternoon flag and time strings,
 * plus a selection flag kept only in memory. All fields use direct getters and setters with no
 * checks, so any string may be null. CREATOR builds a BeanCreator from the class object, the same
 * way YuntuConfig does.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class SettleDateBean extends BaseBean {
    public static final BeanCreator<SettleDateBean> CREATOR = new BeanCreator<SettleDateBean>(SettleDateBean.class);
    /**
     * Exposed as the JavaBean property "selected" through isSelected and setSelected, and starts
     * as false.
     */
    private boolean isSelected;
    private String amFlag;
    private String amTime;
    private String date;
    private String pmFlag;
    private String pmTime;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAmFlag() {
        return amFlag;
    }

    public void setAmFlag(String amFlag) {
        this.amFlag = amFlag;
    }

    public String getAmTime() {
        return amTime;
    }

    public void setAmTime(String amTime) {
        this.amTime = amTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPmFlag() {
        return pmFlag;
    }

    public void setPmFlag(String pmFlag) {
        this.pmFlag = pmFlag;
    }

    public String getPmTime() {
        return pmTime;
    }

    public void setPmTime(String pmTime) {
        this.pmTime = pmTime;
    }
}
