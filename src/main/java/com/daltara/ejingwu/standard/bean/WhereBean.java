/*
 * A named node that knows whether it is a leaf. The only constructor sets name and leaf but not
 * id, so id stays null unless filled some other way.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class WhereBean extends BaseBean {
    public static final Creator<WhereBean> CREATOR = new Creator<>(WhereBean.class);

    private String id;
    private String name;
    private boolean leaf;

    public WhereBean(String name, boolean leaf) {
        this.name = name;
        this.leaf = leaf;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isLeaf() {
        return leaf;
    }
}
