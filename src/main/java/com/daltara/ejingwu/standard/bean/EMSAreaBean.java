/*
 * Names one area and records whether it is a leaf. The constructor sets only the name and the leaf
 * flag, so id stays 0 unless it is assigned from outside.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

public class EMSAreaBean extends BaseBean {
    public static final Creator<EMSAreaBean> CREATOR = new Creator<>(EMSAreaBean.class);

    private int id;
    private String name;
    private boolean isLeaf;

    public EMSAreaBean(String name, boolean isLeaf) {
        this.name = name;
        this.isLeaf = isLeaf;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The getter keeps the doubled Is that comes from the field name isLeaf.
     */
    public boolean isIsLeaf() {
        return isLeaf;
    }
}
