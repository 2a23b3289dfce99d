/*
 * Describes a department: code, id, level, name, platform name, type and xyz, plus an area held as
 * a WhereBean. All values are read-only. level is an int that reads 0 when unset, and area may be
 * null.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class Dept extends BaseBean {
    public static final Creator<Dept> CREATOR = new Creator<>(Dept.class);

    private WhereBean area;
    private String code;
    private String id;
    private int level;
    private String name;
    private String platformName;
    private String type;
    private String xyz;

    public WhereBean getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getType() {
        return type;
    }

    public String getXyz() {
        return xyz;
    }
}
