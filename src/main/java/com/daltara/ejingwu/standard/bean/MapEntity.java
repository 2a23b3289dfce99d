/*
 * Subclasses such as Police and MonitorBean inherit markerId. It is null until setMarkerId is
 * called and is the only writable value in the class.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

/**
 * Common parent of everything shown as a map marker; markerId links a bean to its marker.
 */
public class MapEntity extends BaseBean {
    private String markerId;

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }
}
