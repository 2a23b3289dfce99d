/*
 * Report for a verification code event with four string fields. The no-argument constructor leaves
 * them null for the setters to fill in, while the four-argument one sets them all at once; the
 * base device fields are set separately either way.
 */
package com.valvirex.sdk.business.po.report;

public class VerficationCodeReport extends BaseContent{

    private String biztype;
    private String promotedway;
    private String action;
    private String phonenumber;

    /**
     * Leaves all four fields null, so any that are not set stay null in the report.
     */
    public VerficationCodeReport(){}
    public VerficationCodeReport(String biztype, String promotedway, String action, String phonenumber) {
        this.biztype = biztype;
        this.promotedway = promotedway;
        this.action = action;
        this.phonenumber = phonenumber;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getPromotedway() {
        return promotedway;
    }

    public void setPromotedway(String promotedway) {
        this.promotedway = promotedway;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}
