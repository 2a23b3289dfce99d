/*
 * A monitor entry shown on the map: id, location and name, plus the markerId inherited from
 * MapEntity that links it to its marker.
 */
package com.daltara.ejingwu.standard.bean;

public class MonitorBean extends MapEntity {
    public static final Creator<MonitorBean> CREATOR = new Creator<>(MonitorBean.class);

    private String id;
    private String location;
    private String name;

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }
}
