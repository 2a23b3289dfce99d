/*
 * One processing record, not Parcelable. Only hasRecord and remark can be changed after parsing.
 */
package com.daltara.ejingwu.standard.bean;

public class ApplyRecordsBean {
    /**
     * createTime is a long here, while most beans here keep times as strings.
     */
    private long createTime;
    private String desc;
    private int feedbackResult;
    /**
     * Absent from the JSON, this flag stays 0.
     */
    private int hasRecord;
    private String img;
    private int processingEfficiency;
    private String realname;
    private String remark;
    private int status;
    private int turningSpeed;

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public int getFeedbackResult() {
        return feedbackResult;
    }

    public int getHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(int hasRecord) {
        this.hasRecord = hasRecord;
    }

    public String getImg() {
        return img;
    }

    public int getProcessingEfficiency() {
        return processingEfficiency;
    }

    public String getRealname() {
        return realname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public int getTurningSpeed() {
        return turningSpeed;
    }
}
