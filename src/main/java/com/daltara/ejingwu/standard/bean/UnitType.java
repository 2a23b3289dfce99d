/*
 * A code and name pair for a kind of unit. Both fields have setters, so instances can be filled or
 * changed in place, unlike the read-only beans beside it.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class UnitType extends BaseBean {
    public static final Creator<UnitType> CREATOR = new Creator<>(UnitType.class);

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
