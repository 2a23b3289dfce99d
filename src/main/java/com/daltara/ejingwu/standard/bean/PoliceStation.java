/*
 * Holds one police station for the map: address, location text, phone, image, an int level and the
 * officers as PoliceCardBean cards. Only getters exist, so values can't change through this class;
 * unset strings and users read as null and level as 0.
 */
package com.daltara.ejingwu.standard.bean;

import java.util.List;

public class PoliceStation extends MapEntity {
    public static final Creator<PoliceStation> CREATOR = new Creator<>(PoliceStation.class);

    private String address;
    private String id;
    private String img;
    private int level;
    private String location;
    private String name;
    private String phone;
    private List<PoliceCardBean> users;

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<PoliceCardBean> getUsers() {
        return users;
    }
}
