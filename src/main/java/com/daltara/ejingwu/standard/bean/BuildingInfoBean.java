/*
 * Extends RegisterBaseBean with read-only building fields.
 */
package com.daltara.ejingwu.standard.bean;

public class BuildingInfoBean extends RegisterBaseBean {
    /**
     * Built on BuildingInfoBean.class, so the objects this creator makes are BuildingInfoBean.
     */
    public static final Creator<BuildingInfoBean> CREATOR = new Creator<>(BuildingInfoBean.class);

    private String addressArea;
    private String addressFj;
    private String createTime;
    private String creatorName;
    private String fjId;
    /**
     * floorSpace is text, so any arithmetic must parse it first.
     */
    private String floorSpace;
    private String idcard;
    private String imgs;
    private String name;
    private String reason;
    /**
     * state is the only int here and defaults to 0 when absent.
     */
    private int state;
    private String structureName;
    private String typeName;

    public String getAddressArea() {
        return addressArea;
    }

    public String getAddressFj() {
        return addressFj;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getFjId() {
        return fjId;
    }

    public String getFloorSpace() {
        return floorSpace;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public int getState() {
        return state;
    }

    public String getStructureName() {
        return structureName;
    }

    public String getTypeName() {
        return typeName;
    }
}
