/*
 * One registered vehicle record: owner name and idcard, plate, brand, type, engine number, a
 * number field, an image, creator and creation time, and a review state with its reason. It shares
 * RegisterBaseBean as parent with the other archive records, so one list typed by that parent can
 * hold them together.
 */
package com.daltara.ejingwu.standard.bean;

public class VehicleInfoBean extends RegisterBaseBean {
    public static final Creator<VehicleInfoBean> CREATOR = new Creator<>(VehicleInfoBean.class);

    private String brand;
    private String createTime;
    private String creatorName;
    private String engineNo;
    private String idcard;
    private String img;
    private String name;
    private String number;
    private String plate;
    private String reason;
    /**
     * state is a bare int; as with the person record, no named values are defined for it here.
     */
    private int state;
    private String type;

    public String getBrand() {
        return brand;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPlate() {
        return plate;
    }

    public String getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }
}
