/*
 * Holds one job with its id, code and name, all read-only. It extends BaseBean and declares its
 * own CREATOR.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class Jobs extends BaseBean {
    public static final Creator<Jobs> CREATOR = new Creator<>(Jobs.class);

    private String code;
    private String id;
    private String name;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
