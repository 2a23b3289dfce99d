/*
 * Holds a key and a table id as strings, both null until set, and exposes a class-based
 * BeanCreator the same way SettleDateBean does.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class YuntuConfig extends BaseBean {
    public static final BeanCreator<YuntuConfig> CREATOR =  new BeanCreator<>(YuntuConfig.class);

    private String key;
    private String tableid;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }
}
