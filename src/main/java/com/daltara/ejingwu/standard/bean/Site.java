/*
 * One place shown on the map: entity name, address, location text, phone, an imgs string and an
 * int type. imgs is one string, not a list, so any splitting happens where it is read; type reads
 * 0 when absent.
 */
package com.daltara.ejingwu.standard.bean;

public class Site extends MapEntity {
    public static final Creator<Site> CREATOR = new Creator<>(Site.class);

    private String address;
    private String entityName;
    private String imgs;
    private String location;
    private String telphone;
    private int type;

    public String getAddress() {
        return address;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getImgs() {
        return imgs;
    }

    public String getLocation() {
        return location;
    }

    public String getTelphone() {
        return telphone;
    }

    public int getType() {
        return type;
    }
}
